/*
 * Builds the installed-apps list by joining two system queries: the running processes, reduced to
 * a package-to-pid map, and the installed packages. For each package kept, a pid found in the map
 * triggers a memory query, and the APK file's length gives the space. Both figures are formatted
 * by FileSize.formatFileSize. Uninstalling hands off to the system's delete screen, and kill asks
 * ActivityManager to end the package's background processes.
 */
package com.pelsaza.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Debug;

import com.pelsaza.model.AppInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** The installed apps, and stopping or uninstalling one. */
public class AppData {

	/** Installed apps in the package manager's order, positions 0..n-1; system apps only when includeSystem. */
	public static Vector<AppInfo> getInstalledApps(boolean includeSystem, Context context) {
		PackageManager pm = context.getPackageManager();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// package name -> pid of a process it runs in
		Map<String, Integer> running = new HashMap<String, Integer>();
		// A null process list leaves the map empty, so no app is marked running. A package listed
		// in several processes keeps the pid of the last one put.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo process : processes)
				for (String pkg : process.pkgList)
					running.put(pkg, process.pid);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		Vector<AppInfo> apps = new Vector<AppInfo>();
		for (PackageInfo p : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = p.applicationInfo;
			if (ai == null || (!includeSystem && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0))
				continue;
			Integer pid = running.get(p.packageName);
			String memory = null;
			if (pid != null) {
				// getTotalPss is in kilobytes, hence the multiplication by 1024. For example,
				// 20480 KB becomes 20971520 bytes and shows as "20.00MB".
				Debug.MemoryInfo[] mi = am.getProcessMemoryInfo(new int[]{pid});
				if (mi != null && mi.length > 0)
					memory = FileSize.formatFileSize(mi[0].getTotalPss() * 1024L);
			}
			// Only the base APK file is measured, giving 0 when sourceDir is null. For example,
			// 1536 bytes shows as "1.50KB".
			String space = FileSize.formatFileSize(ai.sourceDir == null ? 0 : new File(ai.sourceDir).length());
			// apps.size() before the add is the new item's index, so skipped packages leave no
			// gaps.
			apps.add(new AppInfo(p.packageName, String.valueOf(ai.loadLabel(pm)), ai.loadIcon(pm), p.versionName,
					memory, space, sf.format(new Date(p.lastUpdateTime)), apps.size(), pid != null));
		}
		return apps;
	}

	/** Asks the system to uninstall the package; the user confirms there. */
	public static boolean UninstallApp(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		// NEW_TASK lets the activity start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Returns true once the activity has been started; the user's choice is not reported back.
		return true;
	}

	public static void kill(String packageName, Context context) {
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
	}
}

/*
 * Installed apps for the PC. A request body is plain UTF-8 text: the package name, or for an
 * install the path of the APK the PC sent. An app is answered as a JSON object (package name,
 * label, version, install and update times, whether it is a system app). Install and uninstall go
 * to the system installer through the home screen: the plain commands wait for its result, which
 * the callback answers as {"resultCode":n}; the manual ones answer at once with status doing, and
 * the PC learns the outcome from the unsolicited reports of the AppReceiver this module registers
 * for package added, replaced and removed.
 */
package com.alsaren.module.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.util.ModuleUtil;
import com.alsaren.util.MyAssistIdUtils;
import com.alsaren.util.PackageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

public class ModuleAppManager extends DhModule {
    public static final int moduleVersion_ = Build.VERSION_CODES.GINGERBREAD;
    private AppReceiver appReceiver;

    @Override
    public void init(Context context) {
        super.init(context);
        appReceiver = new AppReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        this.context.registerReceiver(appReceiver, filter);
    }

    @Override
    public void destroy() {
        if (appReceiver != null) {
            context.unregisterReceiver(appReceiver);
            appReceiver = null;
        }
    }

    /** The uri the installer reads the APK from. */
    protected Uri getApkUri(File apk) {
        return Uri.fromFile(apk);
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        try {
            PackageManager pm = context.getPackageManager();
            switch (AndroidCommand.valueOf(task.commandType)) {
                case kCommandTypeGetAppList:
                    JSONArray apps = new JSONArray();
                    for (PackageInfo pi : pm.getInstalledPackages(0)) {
                        apps.put(appInfo(pi));
                    }
                    return reply(task, apps);
                case kCommandTypeGetAppCount:
                    JSONObject appCount = new JSONObject();
                    appCount.put("count", pm.getInstalledPackages(0).size());
                    return reply(task, appCount);
                case kCommandTypeGetAppInfo:
                    return DoGetAppInfo(task);
                case kCommandTypeGetAppVersionCode:
                    PackageInfo pi = pm.getPackageInfo(text(task), 0);
                    JSONObject versionCode = new JSONObject();
                    versionCode.put("packageName", pi.packageName);
                    versionCode.put("versionCode", pi.versionCode);
                    return reply(task, versionCode);
                case kCommandTypeApkInstall:
                case kCommandTypeApkManualInstall:
                    Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    install.setDataAndType(getApkUri(new File(text(task))), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    return startSystem(install, task, task.commandType == AndroidCommand.kCommandTypeApkInstall.code);
                case kCommandTypeApkUninstall:
                case kCommandTypeApkManualUninstall:
                    Intent uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.fromParts("package", text(task), null));
                    return startSystem(uninstall, task, task.commandType == AndroidCommand.kCommandTypeApkUninstall.code);
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fail(task);
    }

    /** Answers the app the task's text names; AppReceiver's install reports come through here too. */
    public boolean DoGetAppInfo(AndroidTask task) {
        try {
            return reply(task, appInfo(context.getPackageManager().getPackageInfo(text(task), 0)));
        } catch (Exception e) {
            e.printStackTrace();
            return fail(task);
        }
    }

    /**
     * Opens the system installer or uninstaller through the home screen. With forResult the
     * callback answers the task later; otherwise the task is answered now with status doing.
     */
    private boolean startSystem(Intent intent, AndroidTask task, boolean forResult) {
        if (forResult) {
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            ModuleUtil.setCallbackData(intent, MyAssistIdUtils.GetAssistRequestId(),
                    new TypeIdCallbackListener(task.commandType, task.taskId));
            ModuleUtil.startCommonActivity(intent, true);
            return true;
        }
        ModuleUtil.startCommonActivity(intent, false);
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
        return SendMessage("", task);
    }

    private JSONObject appInfo(PackageInfo pi) throws Exception {
        ApplicationInfo ai = pi.applicationInfo;
        JSONObject info = new JSONObject();
        info.put("packageName", pi.packageName);
        info.put("name", context.getPackageManager().getApplicationLabel(ai).toString());
        info.put("versionName", pi.versionName);
        info.put("versionCode", pi.versionCode);
        info.put("system", (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        info.put("firstInstallTime", pi.firstInstallTime);
        info.put("lastUpdateTime", PackageUtils.getLastUpdateTime(pi));
        return info;
    }

    private static String text(AndroidTask task) throws Exception {
        return new String((byte[]) task.data, "UTF-8").trim();
    }
}

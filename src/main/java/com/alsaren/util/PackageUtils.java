/*
 * Returns when a package was last installed or updated, in milliseconds since the epoch, using the
 * APK file's modification time on API levels below 9.
 */
package com.alsaren.util;

import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;

public class PackageUtils {

	
	public static long getLastUpdateTime(PackageInfo pi)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// From API 9 (2.3) we have PackageInfo.lastUpdateTime
			String publicSourceDir = pi.applicationInfo.publicSourceDir;
			File file = new File(publicSourceDir);
			return file.lastModified();
		}else
		{
			return pi.lastUpdateTime;
		}
		
	}
}

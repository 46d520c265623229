/*
 * Apps from API 24 on, where a file:// uri may not leave the app: the installer gets the APK
 * through the app's FileProvider (authority "<package>.fileprovider", declared in the manifest).
 */
package com.alsaren.module.app.n;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.alsaren.module.app.ModuleAppManager;

import java.io.File;

public class ModuleAppManagerN extends ModuleAppManager {
    public static final int moduleVersion_ = Build.VERSION_CODES.N;

    @Override
    protected Uri getApkUri(File apk) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
    }
}

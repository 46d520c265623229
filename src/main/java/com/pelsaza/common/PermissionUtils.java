/*
 * Before checking or requesting, each name is converted with AppPermissionType.getRealPermission.
 * All-files access is checked differently: it counts as granted before R, and from R on it is read
 * from Environment.isExternalStorageManager. getReadExternalFilesDirUri uses the API level to
 * choose which permission gates the storage root. The two tryRequestPermissions overloads hand the
 * converted names to ActivityCompat, which reports back to the activity under requestCode.
 * requestExternalStorageManagerPermission opens a settings screen for the result instead.
 */
package com.pelsaza.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alsaren.common.AppPermissionType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Storage and runtime permission helpers. Every name may be a client name ("ReadExternalStorage")
 * or Android's name ("android.permission.READ_EXTERNAL_STORAGE").
 */
public class PermissionUtils {

    public static boolean checkRequestPermissionGranted(String permission, Context context) {
        String real = AppPermissionType.getRealPermission(permission);
        // All-files access is a special app access from R on, not a runtime permission.
        if (AppPermissionType.ManageExternalStorage.realPermission.equals(real))
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        return ContextCompat.checkSelfPermission(context, real) == PackageManager.PERMISSION_GRANTED;
    }

    /** The primary storage root as a file Uri once it may be read, otherwise null. */
    public static Uri getReadExternalFilesDirUri(Context context) {
        // From R on the storage root is gated by all-files access, and on earlier versions by the
        // read permission.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "ManageExternalStorage" : "ReadExternalStorage";
        if (!checkRequestPermissionGranted(permission, context))
            return null;
        return Uri.fromFile(Environment.getExternalStorageDirectory());
    }

    public static void requestExternalStorageManagerPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void tryRequestPermissions(String[] permissions, Activity activity, int requestCode) {
        // Names keep their positions, so result arrays line up index for index with the caller's
        // list.
        String[] real = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++)
            real[i] = AppPermissionType.getRealPermission(permissions[i]);
        ActivityCompat.requestPermissions(activity, real, requestCode);
    }

    public static void tryRequestPermissions(JSONArray permissions, Activity activity, int requestCode) throws JSONException {
        // getString throws JSONException for a null or missing element, and that happens before
        // any request is made.
        String[] names = new String[permissions.length()];
        for (int i = 0; i < names.length; i++)
            names[i] = permissions.getString(i);
        tryRequestPermissions(names, activity, requestCode);
    }
}

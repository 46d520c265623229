package com.pelsaza.test;

import android.util.Log;

import com.alsaren.module.DhModuleManager;
import com.pelsaza.common.PermissionUtils;

/** Logs whether the app holds the storage permissions, under both name forms. */
public class PermissionTest {
    public static void testRequestPermission() {
        String[] names = {"ReadExternalStorage", "WriteExternalStorage", "ManageExternalStorage",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        for (String name : names)
            Log.i("PermissionTest", name + " granted: "
                    + PermissionUtils.checkRequestPermissionGranted(name, DhModuleManager.getInstance().context));
    }
}

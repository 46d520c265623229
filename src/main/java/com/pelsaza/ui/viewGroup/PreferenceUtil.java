package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, opened once when the application starts.
 */
public class PreferenceUtil {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}

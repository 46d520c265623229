/*
 * Helpers for modules that need the home screen: the Intent extras that FullscreenActivity reads
 * ("requestCode", "callback", "forResult") and the PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY
 * event fired through DhModuleManager's listener.
 */
package com.alsaren.util;

import android.content.Intent;

import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModuleManager;

public class ModuleUtil {
    public static void setCallbackData(Intent intent, int requestId, TypeIdCallbackListener listener) {
        intent.putExtra("requestCode", requestId);
        intent.putExtra("callback", listener);
    }

    public static void startCommonActivity(Intent intent, boolean forResult) {
        intent.putExtra("forResult", forResult);
        DhModuleManager.getInstance().firePlatformCommand("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY", intent);
    }
}

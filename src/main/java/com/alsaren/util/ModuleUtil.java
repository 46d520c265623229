/*
 * Helpers for modules that need the home screen: the Intent extras that FullscreenActivity reads
 * ("requestCode", "callback", "forResult") and the PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY
 * event fired through DhModuleManager's listener; and a request's body as JSON.
 */
package com.alsaren.util;

import android.content.Intent;

import com.alsaren.AndroidTask;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModuleManager;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUtil {
    public static void setCallbackData(Intent intent, int requestId, TypeIdCallbackListener listener) {
        intent.putExtra("requestCode", requestId);
        intent.putExtra("callback", listener);
    }

    public static void startCommonActivity(Intent intent, boolean forResult) {
        intent.putExtra("forResult", forResult);
        DhModuleManager.getInstance().firePlatformCommand("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY", intent);
    }

    /** The request body as JSON; {} when there is none. */
    public static JSONObject body(AndroidTask task) throws JSONException {
        return task.data instanceof byte[] && ((byte[]) task.data).length > 0
                ? new JSONObject(new String((byte[]) task.data, StandardCharsets.UTF_8)) : new JSONObject();
    }
}

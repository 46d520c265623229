/*
 * Supplies the Android Q behaviour of the message manager: the MMS part URI comes from the
 * Telephony provider, and the SMS role is handled through RoleManager. Both role methods put the
 * callback and a fresh assist request id on an Intent through ModuleUtil.setCallbackData, pass it
 * to ModuleUtil.startCommonActivity and return true. They return false, and start nothing, when
 * the role is unavailable or is already in the wanted state.
 */
package com.alsaren.module.message.q;

import android.app.role.RoleManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.message.kitkat.ModuleMessageManagerKitKat;
import com.alsaren.util.ModuleUtil;
import com.alsaren.util.MyAssistIdUtils;

public class ModuleMessageManagerQ extends ModuleMessageManagerKitKat {

    /**
     * API level this subclass is written for, taken from Build.VERSION_CODES.Q.
     */
    public static final int moduleVersion_ = Build.VERSION_CODES.Q;


    @Override
    protected Uri getMmsPartUri() {
        return Telephony.Mms.Part.CONTENT_URI;
    }


    // 通过RoleManager请求成为默认短信应用（Android Q及以上）。
    @Override
    public boolean setDefaultSmsApp(String packageName, TypeIdCallbackListener callback) {
        RoleManager roleManager = context.getSystemService(RoleManager.class);
        Intent setSmsIntent;
        // The request is only made when the role exists and this app does not yet hold it. If the
        // app already holds it, false tells the caller that no dialog was shown; packageName is
        // not consulted here.
        if (roleManager.isRoleAvailable(RoleManager.ROLE_SMS)
                    && !roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
            setSmsIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
            ModuleUtil.setCallbackData(setSmsIntent,MyAssistIdUtils.GetAssistRequestId(), callback);
            ModuleUtil.startCommonActivity( setSmsIntent,true);
            return true;
        }


        return false;
    }


    // 无法直接取消默认短信应用，这里直接跳到系统的默认应用设置界面。
    @Override
    protected boolean resetSystemDefaultSmsApp(String packageName, TypeIdCallbackListener callback) {
        RoleManager roleManager = context.getSystemService(RoleManager.class);
        // This is the reverse of the check in setDefaultSmsApp: the settings screen opens only
        // while this app holds the SMS role.
        if (roleManager.isRoleAvailable(RoleManager.ROLE_SMS)
                && roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
            Intent intent = new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModuleUtil.setCallbackData(intent,MyAssistIdUtils.GetAssistRequestId(), callback);
            ModuleUtil.startCommonActivity( intent,true);

            return true;
        }

        return false;
    }
}

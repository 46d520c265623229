/*
 * From KitKat only the default SMS app writes the SMS store; the user makes an app the default on
 * the system's change-default screen, started for a result through the home screen.
 */
package com.alsaren.module.message.kitkat;

import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.message.ModuleMessageManager;
import com.alsaren.util.ModuleUtil;
import com.alsaren.util.MyAssistIdUtils;

public class ModuleMessageManagerKitKat extends ModuleMessageManager {

    public static final int moduleVersion_ = Build.VERSION_CODES.KITKAT;

    @Override
    protected String getDefaultSmsPackage() {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    // Asks the user to make packageName the default SMS app; false when it already is.
    @Override
    protected boolean setDefaultSmsApp(String packageName, TypeIdCallbackListener callback) {
        if (packageName.equals(getDefaultSmsPackage())) {
            return false;
        }
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
        ModuleUtil.setCallbackData(intent, MyAssistIdUtils.GetAssistRequestId(), callback);
        ModuleUtil.startCommonActivity(intent, true);
        return true;
    }

    // Hands the default back to packageName (the system's SMS app), only while this app holds it.
    @Override
    protected boolean resetSystemDefaultSmsApp(String packageName, TypeIdCallbackListener callback) {
        return context.getPackageName().equals(getDefaultSmsPackage()) && setDefaultSmsApp(packageName, callback);
    }
}

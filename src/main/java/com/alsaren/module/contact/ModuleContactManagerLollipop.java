/*
 * From Lollipop the call log records the phone account (SIM) of each call: call-log rows carry it
 * as "phoneAccountId", read and saved like the other fields.
 */
package com.alsaren.module.contact;

import android.provider.CallLog;

import java.util.Arrays;

public class ModuleContactManagerLollipop extends ModuleContactManager {

    public ModuleContactManagerLollipop() {
        callColumns = Arrays.copyOf(callColumns, callColumns.length + 1);
        callColumns[callColumns.length - 1] = CallLog.Calls.PHONE_ACCOUNT_ID;
        callNames = Arrays.copyOf(callNames, callNames.length + 1);
        callNames[callNames.length - 1] = "phoneAccountId";
    }
}

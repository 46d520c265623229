/*
 * Receives WAP_PUSH_DELIVER (an MMS notification) while this app is the default SMS app and records
 * it as an unread notification in the MMS inbox.
 */
package com.alsaren.module.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

public class PushReceiver extends BroadcastReceiver {
    private static final int MESSAGE_TYPE_NOTIFICATION_IND = 130;

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX);
        values.put(Telephony.Mms.MESSAGE_TYPE, MESSAGE_TYPE_NOTIFICATION_IND);
        values.put(Telephony.Mms.DATE, System.currentTimeMillis() / 1000);
        values.put(Telephony.Mms.READ, 0);
        context.getContentResolver().insert(Telephony.Mms.Inbox.CONTENT_URI, values);
    }
}

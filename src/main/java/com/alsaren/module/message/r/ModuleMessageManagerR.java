/*
 * On Android R and later, builds the send-result PendingIntent as an immutable broadcast.
 */
package com.alsaren.module.message.r;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.alsaren.module.message.q.ModuleMessageManagerQ;

public class ModuleMessageManagerR extends ModuleMessageManagerQ {

    public static final int moduleVersion_ = Build.VERSION_CODES.R;


    @Override
    protected PendingIntent  buildSendPendingIntent(Intent intent) {
        int intentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        // requestCode is incremented after each use, so consecutive sends get distinct request
        // codes and do not overwrite one another.
        return PendingIntent.getBroadcast(context, requestCode++, intent, intentFlag);
    }
}

/*
 * Wi-Fi helpers.
 */
package com.alsaren.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
    /**
     * The MAC address Wi-Fi reports, or null when it cannot be read. Android 6 and later report
     * the fixed value 02:00:00:00:00:00 to apps.
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}

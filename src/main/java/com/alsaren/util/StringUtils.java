/*
 * Time text helpers.
 */
package com.alsaren.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    public static long getNowDateMilliSecond() {
        return System.currentTimeMillis();
    }

    public static String getNowDateTimeFormatted(String pattern) {
        // A fresh formatter per call means no SimpleDateFormat is shared between threads.
        // Locale.US fixes digits and names whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}

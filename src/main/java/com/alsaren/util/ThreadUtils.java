/*
 * Thread helpers.
 */
package com.alsaren.util;

public class ThreadUtils {
    /** Sleeps the given number of seconds; an interrupt ends the sleep early. */
    public static void sleep(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

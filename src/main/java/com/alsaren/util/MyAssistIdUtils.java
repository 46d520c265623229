/*
 * Request codes for activities and permission requests started for the PC. They start above the
 * codes 1-4 that the home screen keeps for itself and stay within 16 bits.
 */
package com.alsaren.util;

import java.util.concurrent.atomic.AtomicInteger;

public class MyAssistIdUtils {
    private static final int FIRST = 100;
    private static final AtomicInteger next = new AtomicInteger(FIRST);

    public static int GetAssistRequestId() {
        return FIRST + (next.getAndIncrement() - FIRST) % (0xFFFF - FIRST);
    }
}

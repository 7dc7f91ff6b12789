package com.syvero.toon.message.notification.utils;

import android.os.SystemClock;

/**
 * Tells a second tap on the same position that comes too soon after the first.
 */
public class NoticeFastClickUtils {

    private static final long INTERVAL = 800;
    private static long sLastClickTime;
    private static int sLastPosition = -1;

    public static synchronized boolean isFastDoubleClick(int position) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = position == sLastPosition && now - sLastClickTime < INTERVAL;
        sLastClickTime = now;
        sLastPosition = position;
        return fast;
    }

    public static synchronized void clearLastClickTime() {
        sLastClickTime = 0;
        sLastPosition = -1;
    }
}

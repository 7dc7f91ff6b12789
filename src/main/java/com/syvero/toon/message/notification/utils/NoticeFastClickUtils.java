/*
 * Tracks the last tap in static fields shared by all callers. Each call records its own tap, so a
 * third quick tap on the same position counts as fast again.
 */
package com.syvero.toon.message.notification.utils;

import android.os.SystemClock;

/** Tells a second tap on the same position within 800 ms. */
public class NoticeFastClickUtils {

    private static long sLastClickTime;
    private static int sLastPosition = -1;

    public static boolean isFastDoubleClick(int position) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = position == sLastPosition && now - sLastClickTime < 800;
        sLastClickTime = now;
        sLastPosition = position;
        return fast;
    }

    public static void clearLastClickTime() {
        // Only the position is reset, so the next tap is not fast unless its position is -1.
        sLastPosition = -1;
    }
}

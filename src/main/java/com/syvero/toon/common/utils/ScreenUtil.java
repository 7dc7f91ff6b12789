/*
 * Reads screen values from the system display metrics.
 */
package com.syvero.toon.common.utils;

import android.content.res.Resources;

public class ScreenUtil {

    /**
     * This is read once, when the class loads, so it does not follow later rotation.
     */
    public static int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

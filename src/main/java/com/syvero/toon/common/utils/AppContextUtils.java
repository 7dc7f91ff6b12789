package com.syvero.toon.common.utils;

import android.content.Context;

/**
 * The application context, set once by the Application.
 */
public class AppContextUtils {

    private static Context sContext;

    public static void setAppContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sContext;
    }
}

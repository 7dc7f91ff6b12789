/*
 * Any missing meta-data, missing key or failed lookup gives an empty string, never null.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's settings from the manifest's meta-data.
 */
public class ToonMetaData {

    /** The build's environment (meta-data TOON_DOMAIN); empty means production. */
    public static final String TOON_DOMAIN = read("TOON_DOMAIN");

    /**
     * This runs while the class initialises TOON_DOMAIN, so the application context must be set
     * before the class is first used.
     */
    private static String read(String name) {
        Context context = AppContextUtils.getAppContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString also gives null for a value stored as a type other than String, so
            // such a value becomes an empty string.
            String value = metaData == null ? null : metaData.getString(name);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

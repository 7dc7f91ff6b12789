/*
 * Every check asks ConnectivityManager for the active network at the moment of the call, so
 * nothing is cached. If the service is missing or no network is active, every check reads false.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network, from ConnectivityManager.
 */
public class NetWorkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return isType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMOBILE(Context context) {
        return isType(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * The network must be connected as well as of the given type, so a WiFi network that is still
     * connecting gives false for isWifi.
     */
    private static boolean isType(Context context, int type) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == type;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

package com.syvero.toon.third.sensors.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Usage events; the analytics service that would receive them is not part of this app.
 */
public class SensorsDataUtils {

    public static void track(String event) {
        track(event, null);
    }

    public static void track(String event, JSONObject properties) {
        Log.i("SensorsData", event + " " + properties);
    }
}

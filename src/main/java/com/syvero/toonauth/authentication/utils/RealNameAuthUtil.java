/*
 * Keeps the real-name status and information as JSON strings in the private preferences file
 * "real_name_auth", under the keys "status" and "info". The status is stored exactly as the JSON
 * it arrives in, while the information object is serialised with the shared Gson. Both are parsed
 * again on every read. If a key was never written, Gson returns null for the null string, so
 * callers must check for null.
 */
package com.syvero.toonauth.authentication.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;

/**
 * The real-name status and information cached on the device, as the sign-in sync writes them.
 */
public class RealNameAuthUtil {

    private static final String NAME = "real_name_auth";
    private static final String STATUS = "status";
    private static final String INFO = "info";
    private static final RealNameAuthUtil INSTANCE = new RealNameAuthUtil();
    private final Gson mGson = new Gson();

    public static RealNameAuthUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContextUtils.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public TNPUserNewAuditStatus readRealNameStatus() {
        return mGson.fromJson(preferences().getString(STATUS, null), TNPUserNewAuditStatus.class);
    }

    public void saveRealNameStatus(String statusJson) {
        preferences().edit().putString(STATUS, statusJson).apply();
    }

    public TNPUserNewAuditInfo readRealNameInfo() {
        return mGson.fromJson(preferences().getString(INFO, null), TNPUserNewAuditInfo.class);
    }

    public void saveRealNameInfo(TNPUserNewAuditInfo info) {
        preferences().edit().putString(INFO, mGson.toJson(info)).apply();
    }
}

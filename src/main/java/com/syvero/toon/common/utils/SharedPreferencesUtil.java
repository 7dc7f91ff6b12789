/*
 * Keeps the user id in the private toon_user preferences file, which it reaches through the
 * application context.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's settings.
 */
public class SharedPreferencesUtil {

    private static final String NAME = "toon_user";
    private static final String USER_ID = "user_id";
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // AppContextUtils.setAppContext must have run first; otherwise the context here is null.
        return AppContextUtils.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        // Returns an empty string, not null, when no id has been stored.
        return preferences().getString(USER_ID, "");
    }

    public void putUserId(String userId) {
        // apply() writes to disk in the background, but the new value can be read back at once.
        preferences().edit().putString(USER_ID, userId).apply();
    }
}

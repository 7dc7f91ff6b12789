package com.syvero.toon.message.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * The message module's settings: the open chat's talker and single-chat ids, the call's float
 * window, the chat's task and the group call's first tap.
 */
public class SharedPreferencesUtils {

    private static final String NAME = "toon_message";
    private static final SharedPreferencesUtils INSTANCE = new SharedPreferencesUtils();

    public static SharedPreferencesUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContextUtils.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getTalkerID() {
        return preferences().getString("talker_id", null);
    }

    public void putTalkerID(String talkerId) {
        preferences().edit().putString("talker_id", talkerId).apply();
    }

    public String getSingleID() {
        return preferences().getString("single_id", null);
    }

    public void putSingleID(String singleId) {
        preferences().edit().putString("single_id", singleId).apply();
    }

    public boolean getFloatWindow() {
        return preferences().getBoolean("float_window", false);
    }

    public void putFloatWindow(boolean floatWindow) {
        preferences().edit().putBoolean("float_window", floatWindow).apply();
    }

    public int getChatTaskId() {
        return preferences().getInt("chat_task_id", -1);
    }

    public boolean getGroupChatIsFirstClick() {
        return preferences().getBoolean("group_chat_first_click", false);
    }

    public void putGroupChatIsFirstClick(boolean firstClick) {
        preferences().edit().putBoolean("group_chat_first_click", firstClick).apply();
    }
}

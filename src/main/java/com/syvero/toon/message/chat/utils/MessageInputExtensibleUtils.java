/*
 * Keeps the function panel's stored entry list as a JSON string under "group" or "single" in the
 * "toon_message_input" preferences. It also builds the panel's icon drawables from picture files,
 * with a solid colour when a file cannot be read.
 */
package com.syvero.toon.message.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The function panel's entries: a JSON list stored per chat kind (group or single), or the
 * defaults, whose titles name what ChatPresenter.onFunctionRequest opens.
 */
public class MessageInputExtensibleUtils {

    private static SharedPreferences preferences() {
        return AppContextUtils.getAppContext().getSharedPreferences("toon_message_input", Context.MODE_PRIVATE);
    }

    public static String getExtensibleMessageInputDataListFromSp(boolean isGroup) {
        // Null when nothing is stored for that kind of chat.
        return preferences().getString(isGroup ? "group" : "single", null);
    }

    public static void putExtensibleMessageInputDataList(boolean isGroup, String json) {
        // apply writes in the background, but a later read in the same process already sees the
        // new value.
        preferences().edit().putString(isGroup ? "group" : "single", json).apply();
    }

    public static List<ExtensibleMessageInputBean> getDefaultFunctionDataList(Context context) {
        List<ExtensibleMessageInputBean> list = new ArrayList<>();
        // The array order is the order of the returned list.
        for (String title : new String[]{"推荐", "位置", "常用地址", "常用信息", "收藏", "文件", "红包", "视频通话"}) {
            list.add(new ExtensibleMessageInputBean(title));
        }
        return list;
    }

    public static Drawable buildSelectorDrawable(String highlight, String normal) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the empty state matches all.
        // So pressed must be added before the normal picture.
        drawable.addState(new int[]{android.R.attr.state_pressed}, getPictureDrawable(highlight));
        drawable.addState(new int[]{}, getPictureDrawable(normal));
        return drawable;
    }

    /** The picture in the file, or the placeholder. */
    public static Drawable getPictureDrawable(String path) {
        Drawable drawable = Drawable.createFromPath(path);
        // createFromPath gives null for a missing or undecodable file, which gets the flat colour
        // instead.
        return drawable != null ? drawable : new ColorDrawable(0xFF9DB7D5);
    }
}

package com.syvero.toon.message.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.toon.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The function panel's entries: a JSON list stored per chat kind (group or single), and the
 * default entries when none is stored.
 */
public class MessageInputExtensibleUtils {

    private static final String NAME = "toon_message_input";

    public static String getExtensibleMessageInputDataListFromSp(boolean isGroup) {
        return AppContextUtils.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getString(isGroup ? "group" : "single", null);
    }

    public static void putExtensibleMessageInputDataList(boolean isGroup, String json) {
        AppContextUtils.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(isGroup ? "group" : "single", json).apply();
    }

    public static List<ExtensibleMessageInputBean> getDefaultFunctionDataList(Context context) {
        String[] titles = {"推荐", "位置", "常用地址", "常用信息", "收藏", "文件", "红包", "视频通话"};
        String[] typeNames = {"recommend", "location", "address", "information", "collection", "file", "red_packet", "video_call"};
        List<ExtensibleMessageInputBean> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(new ExtensibleMessageInputBean(titles[i], typeNames[i],
                    context.getResources().getDrawable(R.drawable.panel_function_icon)));
        }
        return list;
    }

    /**
     * A drawable that shows the highlight picture when pressed and the normal one otherwise; a
     * picture that is no local file shows the placeholder.
     */
    public static Drawable buildSelectorDrawable(String highlight, String normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, picture(highlight));
        drawable.addState(new int[]{}, picture(normal));
        return drawable;
    }

    private static Drawable picture(String path) {
        Drawable drawable = path == null ? null : Drawable.createFromPath(path);
        return drawable != null ? drawable : AppContextUtils.getAppContext().getResources().getDrawable(R.drawable.panel_function_icon);
    }
}

package com.syvero.customization;

import android.graphics.drawable.Drawable;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * The app's customisation: colours, sizes and pictures looked up by key. This app configures
 * none, so every getter gives the default that the caller names.
 */
public class ToonConfigs {

    private static final ToonConfigs INSTANCE = new ToonConfigs();

    public static ToonConfigs getInstance() {
        return INSTANCE;
    }

    /** The colour (not its id) configured for the key, or the default colour resource's. */
    public int getColor(String key, int defaultColorId) {
        return AppContextUtils.getAppContext().getResources().getColor(defaultColorId);
    }

    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    public Drawable getDrawable(String key, int defaultDrawableId) {
        return AppContextUtils.getAppContext().getResources().getDrawable(defaultDrawableId);
    }
}

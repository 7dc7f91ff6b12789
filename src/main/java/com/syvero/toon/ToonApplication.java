/*
 * Runs once at process start and sets the shared app context, the file-path config and both sets
 * of router providers before any screen is shown.
 */
package com.syvero.toon;

import android.app.Application;

import com.syvero.toon.common.router.AppRouteProviders;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.message.router.MessageProvider;

/**
 * Sets the app context and registers the app's own router providers.
 */
public class ToonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The steps run in order: context first, then paths, then the two route registrations.
        AppContextUtils.setAppContext(this);
        CommonFilePathConfig.init(this);
        AppRouteProviders.register();
        MessageProvider.register();
    }
}

package com.syvero.toon;

import android.app.Application;

import com.syvero.toon.common.router.AppRouteProviders;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Sets the app context and registers the app's own router providers.
 */
public class ToonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextUtils.setAppContext(this);
        AppRouteProviders.register();
        // MessageProvider.register(); (once ChatActivity compiles)
    }
}

package com.syvero.toon;

import android.app.Application;

import com.syvero.standin.MainScreenActivity;
import com.syvero.toon.common.router.AppRouteProviders;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Sets the app context and registers the app's own router providers and the routes of the other
 * modules (stand-ins in stubs/).
 */
public class ToonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextUtils.setAppContext(this);
        AppRouteProviders.register();
        MainScreenActivity.register();
    }
}

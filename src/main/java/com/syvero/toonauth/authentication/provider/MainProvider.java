package com.syvero.toonauth.authentication.provider;

import android.app.Activity;

import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;

/**
 * The main screen, which belongs to another module: reached through the router.
 */
public class MainProvider {

    /** Opens the main screen at the menu index. */
    public void openMainActivityFromMenu(Activity activity, int index) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", activity);
        params.put("index", index);
        AndroidRouter.open("toon", "mainProvider", "/openMainActivityFromMenu", params).call();
    }
}

package com.syvero.toon.message.chat.utils;

import android.app.Activity;
import android.net.Uri;

import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.moudle.MessageModel;

/**
 * Opens an app of the input bar's apps panel: its page, with the chat's cards, through the web
 * route.
 */
public class AppPanelHelper {

    private static final AppPanelHelper INSTANCE = new AppPanelHelper();

    public static AppPanelHelper getInstance() {
        return INSTANCE;
    }

    public void openInputPanelApp(Activity activity, ItemApp.AppEntity app, String myFeedId, String talker) {
        String url = Uri.parse(app.getAppUrl()).buildUpon()
                .appendQueryParameter("myFeedId", myFeedId)
                .appendQueryParameter("talker", talker)
                .build().toString();
        MessageModel.getInstance().openToonProtocal(activity, myFeedId, url);
    }
}

/*
 * Gives the chat screen its exits. One is the forward-list activity, started for a result. The
 * others are the call module's video and conference screens, reached through AndroidRouter's
 * callProvider. For those, each bundle's public fields are flattened into a parameter map.
 */
package com.syvero.toon.message.chat.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.syvero.toon.message.chat.view.ChatSendListActivity;
import com.tangxiaolv.router.AndroidRouter;
import com.toon.tnim.message.CTNMessage;

import java.util.List;
import java.util.Map;

/** Opens the chat's forward list, and the call module through the router. */
public class ChatModel {

    /**
     * Each field name becomes a router parameter key through openCall's JSON round trip.
     */
    public static class VideoCallBundleOperation {
        public String sessionId;
        public String myFeedId;
        public String talker;
        public boolean singleChat;
        public String operation;
        public String ext;
    }

    public static class ConferenceBundle {
        public String myFeedId;
        public String sessionId;
        public String toId;
        public String fromId;
        public List<String> feeds;
        public String operation;
    }

    public void openChatSendList(Activity activity, String myFeedId, CTNMessage message, boolean multiChoice, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChatSendListActivity.class)
                .putExtra("myFeedId", myFeedId).putExtra("message", message), requestCode);
    }

    public static void openVideoActivity(Context context, VideoCallBundleOperation bundle) {
        openCall(context, "/openVideoCall", bundle);
    }

    public static void openConferenceActivity(Context context, ConferenceBundle bundle) {
        openCall(context, "/openConference", bundle);
    }

    /** The call module gets the bundle's fields as its parameters. */
    @SuppressWarnings("unchecked")
    private static void openCall(Context context, String path, Object bundle) {
        // Serialising to JSON and reading it back as a Map turns each field into a key. Gson
        // leaves null fields out by default, so an unset field is absent rather than mapped to
        // null.
        Map<String, Object> params = new Gson().fromJson(new Gson().toJson(bundle), Map.class);
        // The context is added after the round trip because it could not pass through JSON.
        params.put("context", context);
        AndroidRouter.open("toon", "callProvider", path, params).call();
    }
}

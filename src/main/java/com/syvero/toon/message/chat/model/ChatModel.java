package com.syvero.toon.message.chat.model;

import android.content.Context;

import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the chat's other screens: the forward list of this module, and the call module's call
 * screen through the router.
 */
public class ChatModel {

    /** A call between two: what the call module is opened with. */
    public static class VideoCallBundleOperation {
        public String sessionId;
        public String myFeedId;
        public String talker;
        public boolean singleChat;
        /** A ConstantCall.CallOperation name. */
        public String operation;
        public String ext;
    }

    /** A call of several members. */
    public static class ConferenceBundle {
        public String myFeedId;
        public String sessionId;
        public String toId;
        public String fromId;
        /** The members, my own feed first. */
        public List<String> feeds;
        /** A ConstantCall.CallOperation name. */
        public String operation;
    }

    public static void openVideoActivity(Context context, VideoCallBundleOperation bundle) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("sessionId", bundle.sessionId);
        params.put("myFeedId", bundle.myFeedId);
        params.put("talker", bundle.talker);
        params.put("singleChat", bundle.singleChat);
        params.put("operation", bundle.operation);
        params.put("ext", bundle.ext);
        AndroidRouter.open("toon", "callProvider", "/openVideoCall", params).call();
    }

    public static void openConferenceActivity(Context context, ConferenceBundle bundle) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("sessionId", bundle.sessionId);
        params.put("myFeedId", bundle.myFeedId);
        params.put("toId", bundle.toId);
        params.put("fromId", bundle.fromId);
        params.put("feeds", bundle.feeds);
        params.put("operation", bundle.operation);
        AndroidRouter.open("toon", "callProvider", "/openConference", params).call();
    }
}

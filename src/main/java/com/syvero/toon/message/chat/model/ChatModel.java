package com.syvero.toon.message.chat.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.syvero.db.ToonDatabase;
import com.syvero.toon.message.chat.view.ChatSendListActivity;
import com.tangxiaolv.router.AndroidRouter;
import com.toon.tnim.message.CTNMessage;

import java.util.ArrayList;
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

    /** A chat that a message can be sent to. */
    public static class SendTarget {
        public int type;
        public String talker;
        public String title;
    }

    /** Opens the forward list of the card's chats; choosing one sends the message there. */
    public void openChatSendList(Activity activity, String myFeedId, CTNMessage message, boolean multiChoice, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChatSendListActivity.class)
                .putExtra("myFeedId", myFeedId).putExtra("message", message), requestCode);
    }

    /** The card's single and group chats, latest first, then its friends that have no chat yet. */
    public List<SendTarget> getSendTargets(String myFeedId) {
        List<SendTarget> targets = new ArrayList<>();
        // a group's session belongs to the card that is its member; its talker may lack the "gc_"
        addTargets(targets, "SELECT s.type, s.talker, COALESCE(f.title, g.group_name) FROM chat_session s"
                + " LEFT JOIN feed f ON s.type = 52 AND f.feed_id = s.talker"
                + " LEFT JOIN group_chat g ON s.type = 53 AND g.group_id IN (s.talker, 'gc_' || s.talker)"
                + " WHERE s.type = 52 AND s.my_feed_id = ? OR g.group_id IN (SELECT group_id FROM group_member WHERE feed_id = ?)"
                + " ORDER BY s.last_time DESC", myFeedId, myFeedId);
        addTargets(targets, "SELECT 52, f.feed_id, f.title FROM friend r JOIN feed f ON f.feed_id = r.friend_feed_id"
                + " WHERE r.my_feed_id = ? AND f.feed_id NOT IN (SELECT talker FROM chat_session WHERE my_feed_id = ?)",
                myFeedId, myFeedId);
        return targets;
    }

    private void addTargets(List<SendTarget> targets, String sql, String... args) {
        try (Cursor cursor = ToonDatabase.get().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                SendTarget target = new SendTarget();
                target.type = cursor.getInt(0);
                target.talker = cursor.getString(1);
                target.title = cursor.getString(2);
                targets.add(target);
            }
        }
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

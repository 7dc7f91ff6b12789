package com.syvero.contact.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.db.ToonDatabase;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Contacts from the local store, and group chats: made or joined through the back-end, kept in
 * the local store.
 */
public class ContactChoosePeopleModel {

    private static final String DOMAIN = "https://api.syvero.example";
    private static final String CREATE_GROUP_CHAT = "/groupchat/create";
    private static final String INVITE_GROUP_CHAT = "/groupchat/invite";

    /** The friends of the card. */
    public List<TNPFeed> getContacts(String myFeedId) {
        return new ContactFriendDBModel().getFriendFeeds(myFeedId, null);
    }

    /** Makes a group chat of the creator and the members; emits the group (groupId, groupName, members). */
    public Observable<JsonObject> createGroupChat(String creatorFeedId, List<String> memberFeedIds) {
        Map<String, Object> request = new HashMap<>();
        request.put("creatorFeedId", creatorFeedId);
        request.put("memberFeedIds", memberFeedIds);
        return post(CREATE_GROUP_CHAT, request);
    }

    /** Adds the members to the group chat; emits the group. */
    public Observable<JsonObject> inviteGroupChat(String groupId, String inviterFeedId, List<String> memberFeedIds) {
        Map<String, Object> request = new HashMap<>();
        request.put("groupId", groupId);
        request.put("inviterFeedId", inviterFeedId);
        request.put("memberFeedIds", memberFeedIds);
        return post(INVITE_GROUP_CHAT, request);
    }

    private Observable<JsonObject> post(String path, Object request) {
        return ToonServiceRxWrapper.getInstance().postForData(DOMAIN, path, request).cast(JsonObject.class);
    }

    /** Stores the group of a back-end answer with its members, in place of what was stored. */
    public void saveGroupChat(JsonObject group) {
        String groupId = group.get("groupId").getAsString();
        SQLiteDatabase db = ToonDatabase.get();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("group_id", groupId);
            values.put("group_name", group.get("groupName").getAsString());
            db.insertWithOnConflict("group_chat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.delete("group_member", "group_id = ?", new String[]{groupId});
            for (JsonElement member : group.getAsJsonArray("members")) {
                ContentValues row = new ContentValues();
                row.put("group_id", groupId);
                row.put("feed_id", member.getAsString());
                db.insert("group_member", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

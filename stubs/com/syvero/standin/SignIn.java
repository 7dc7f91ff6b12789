// Stand-in for the sign-in service: writes the data file's account into the app's local store,
// as the login sync would.
package com.syvero.standin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.contact.model.ContactChoosePeopleModel;
import com.syvero.db.ToonDatabase;
import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.toon.im.process.utils.MsgUtils;
import com.toon.im.service.MessageDocker;
import com.toon.tnim.chat.ChatManager;
import com.toon.tnim.message.TNMessage;

public class SignIn {

    public static void signIn(Context context, JsonObject data) {
        JsonObject account = data.getAsJsonObject("account");
        SharedPreferencesUtil.getInstance().putUserId(account.get("userId").getAsString());
        RealNameAuthUtil.getInstance().saveRealNameStatus(account.get("realNameStatus").toString());
        Gson gson = new Gson();
        if (account.has("realNameInfo")) {
            RealNameAuthUtil.getInstance().saveRealNameInfo(gson.fromJson(account.get("realNameInfo"), TNPUserNewAuditInfo.class));
        }
        for (JsonElement feed : data.getAsJsonArray("feeds")) {
            FeedDao.insertOrReplace(gson.fromJson(feed, TNPFeed.class));
        }
        SQLiteDatabase db = ToonDatabase.get();
        for (JsonElement card : data.getAsJsonArray("myCards")) {
            db.execSQL("INSERT OR REPLACE INTO my_card (feed_id) VALUES (?)", new Object[]{card.getAsString()});
        }
        for (JsonElement element : data.getAsJsonArray("friends")) {
            JsonObject friend = element.getAsJsonObject();
            db.execSQL("INSERT OR REPLACE INTO friend (my_feed_id, friend_feed_id, remark, is_vip) VALUES (?, ?, ?, ?)", new Object[]{
                    friend.get("myFeedId").getAsString(), friend.get("friendFeedId").getAsString(),
                    friend.has("remark") ? friend.get("remark").getAsString() : null, friend.has("vip") && friend.get("vip").getAsBoolean() ? 1 : 0});
        }
        // chat data: group chats, relations, robot catalogs; the history arrives through the IM stand-in
        for (JsonElement group : array(data, "groupChats")) {
            new ContactChoosePeopleModel().saveGroupChat(group.getAsJsonObject());
        }
        for (JsonElement element : array(data, "relations")) {
            JsonObject relation = element.getAsJsonObject();
            db.execSQL("INSERT OR REPLACE INTO relation (feed_id, my_feed_id, type, relation) VALUES (?, ?, ?, ?)", new Object[]{
                    relation.get("feedId").getAsString(), relation.get("myFeedId").getAsString(), relation.get("type").getAsInt(),
                    relation.get("relation").getAsInt()});
        }
        for (JsonElement element : array(data, "catalogs")) {
            JsonObject catalog = element.getAsJsonObject();
            db.execSQL("INSERT OR REPLACE INTO notice_catalog (session_id, title, auto_reply) VALUES (?, ?, ?)", new Object[]{
                    catalog.get("sessionId").getAsString(), catalog.get("title").getAsString(), catalog.get("autoReply").getAsBoolean() ? 1 : 0});
        }
        ChatManager.getInstance().start();
        MessageDocker.getInstance();
        for (JsonElement element : array(data, "messages")) {
            JsonObject message = element.getAsJsonObject();
            TNMessage history = new TNMessage.Builder(message.get("from").getAsString(), message.get("to").getAsString())
                    .content(MsgUtils.buildCTNMessageByBody(message.get("contentType").getAsInt(), message.get("body").toString()).getMsgBody())
                    .build();
            history.setType(message.get("type").getAsInt());
            history.setTimestamp(message.get("timestamp").getAsLong());
            if (message.has("msgId")) {
                history.setMsgId(message.get("msgId").getAsString());
            }
            ChatManager.getInstance().receive(history);
        }
        for (JsonElement card : array(data, "orgCards")) {
            db.execSQL("INSERT OR REPLACE INTO org_card VALUES (?, ?)", new Object[]{card.getAsJsonObject().get("feedId").getAsString(),
                    card.getAsJsonObject().get("communicateStatus").getAsString()});
        }
    }

    private static JsonArray array(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }
}

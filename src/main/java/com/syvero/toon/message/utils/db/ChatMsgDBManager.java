/*
 * Stores chat messages in SQLite tables that share the column layout in CREATE_COLUMNS, and reads
 * them back. save turns a message into a Gson JSON tree, drops msgBody, and writes that JSON next
 * to the key columns. query selects only the json column and passes each parsed message through
 * BeanTransformUtil.buildCTNMessage before adding it to the list. Both methods use the shared
 * database from ToonDatabase.get() and the singleton's one Gson instance.
 */
package com.syvero.toon.message.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvero.db.ToonDatabase;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.util.BeanTransformUtil;

import java.util.ArrayList;
import java.util.List;

// a row keeps the message as JSON without its body, which is rebuilt from the content and addition
public class ChatMsgDBManager {

    public static final String CHAT_MESSAGE = "chat_message";
    public static final String VIDEO_MESSAGE = "chat_video_message";
    /**
     * Works for any table name given to save and query. msg_id is the primary key, and deleted
     * falls back to 0 because save never sets it.
     */
    public static final String CREATE_COLUMNS = " (msg_id TEXT PRIMARY KEY, session_id TEXT, seq INTEGER,"
            + " timestamp INTEGER, deleted INTEGER DEFAULT 0, json TEXT)";

    private static final ChatMsgDBManager INSTANCE = new ChatMsgDBManager();
    private final Gson mGson = new Gson();

    public static ChatMsgDBManager getInstance() {
        return INSTANCE;
    }

    public SQLiteDatabase setDBManager(String packName) {
        return ToonDatabase.get();
    }

    public void save(String table, CTNMessage message) {
        JsonObject json = mGson.toJsonTree(message).getAsJsonObject();
        json.remove("msgBody");
        ContentValues values = new ContentValues();
        values.put("msg_id", message.getMsgId());
        values.put("session_id", message.getSessionId());
        values.put("seq", message.getSeqId());
        values.put("timestamp", message.getTimestamp());
        values.put("json", json.toString());
        // CONFLICT_REPLACE turns a second save with the same msg_id into an overwrite instead of a
        // failure. SQLite's REPLACE deletes the old row and inserts a new one, so deleted is reset
        // to its default of 0.
        ToonDatabase.get().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<CTNMessage> query(String table, String where, String[] args, String orderBy, String limit) {
        List<CTNMessage> messages = new ArrayList<>();
        // where, args, orderBy and limit go straight to SQLiteDatabase.query, so null means no
        // filter, default order or no limit. try-with-resources closes the cursor even when
        // parsing throws.
        try (Cursor cursor = ToonDatabase.get().query(table, new String[]{"json"}, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                messages.add(BeanTransformUtil.buildCTNMessage(mGson.fromJson(cursor.getString(0), CTNMessage.class)));
            }
        }
        // An empty list comes back, not null, when no row matches.
        return messages;
    }
}

package com.syvero.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.message.utils.db.ChatMsgDBManager;

/**
 * The app's one local database.
 */
public class ToonDatabase extends SQLiteOpenHelper {

    private static ToonDatabase sInstance;

    public static synchronized SQLiteDatabase get() {
        if (sInstance == null) {
            sInstance = new ToonDatabase(AppContextUtils.getAppContext());
        }
        return sInstance.getWritableDatabase();
    }

    private ToonDatabase(Context context) {
        super(context, "toon.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(FeedDao.CREATE_TABLE);
        db.execSQL("CREATE TABLE my_card (feed_id TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE friend (my_feed_id TEXT, friend_feed_id TEXT, remark TEXT, is_vip INTEGER,"
                + " PRIMARY KEY (my_feed_id, friend_feed_id))");
        db.execSQL("CREATE TABLE group_chat (group_id TEXT PRIMARY KEY, group_name TEXT)");
        db.execSQL("CREATE TABLE group_member (group_id TEXT, feed_id TEXT, PRIMARY KEY (group_id, feed_id))");
        // chat data
        db.execSQL("CREATE TABLE " + ChatMsgDBManager.CHAT_MESSAGE + ChatMsgDBManager.CREATE_COLUMNS);
        db.execSQL("CREATE TABLE " + ChatMsgDBManager.VIDEO_MESSAGE + ChatMsgDBManager.CREATE_COLUMNS);
        db.execSQL("CREATE TABLE chat_session (session_id TEXT PRIMARY KEY, type INTEGER, my_feed_id TEXT, talker TEXT,"
                + " draft TEXT, unread_count INTEGER DEFAULT 0, last_msg_id TEXT, last_time INTEGER)");
        db.execSQL("CREATE TABLE relation (feed_id TEXT, my_feed_id TEXT, type INTEGER, relation INTEGER,"
                + " PRIMARY KEY (feed_id, my_feed_id, type))");
        db.execSQL("CREATE TABLE notice_catalog (session_id TEXT PRIMARY KEY, title TEXT, auto_reply INTEGER)");
        // emoji: the packs (downloaded or recommended) and the emojis of the downloaded ones
        db.execSQL("CREATE TABLE emoji_pack (pack_id TEXT PRIMARY KEY, name TEXT, zip_url TEXT, downloaded INTEGER)");
        db.execSQL("CREATE TABLE emoji_item (pack_id TEXT, descr TEXT, icon TEXT)");
        db.execSQL("CREATE TABLE org_card (feed_id TEXT PRIMARY KEY, communicate_status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

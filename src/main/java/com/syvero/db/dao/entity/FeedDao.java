/*
 * Maps TNPFeed to the feed table. Properties holds the five columns as greenDAO Property objects,
 * and CREATE_TABLE, insertOrReplace and readEntity all build on their columnName, so a column's
 * name lives in one place. insertOrReplace writes a whole row keyed by feed id. load looks one id
 * up and turns the row into a feed through readEntity. All access goes through ToonDatabase.get().
 */
package com.syvero.db.dao.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvero.db.ToonDatabase;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.greenrobot.greendao.Property;

/**
 * The feed table: every card known on this device.
 */
public class FeedDao {

    public static final String TABLENAME = "feed";

    public static class Properties {
        /**
         * The Property arguments are ordinal, type, field name, primary-key flag and column name.
         * Only feed id is marked as the key.
         */
        public static final Property FeedId = new Property(0, String.class, "feedId", true, "feed_id");
        public static final Property Title = new Property(1, String.class, "title", false, "title");
        public static final Property Subtitle = new Property(2, String.class, "subtitle", false, "subtitle");
        public static final Property UserId = new Property(3, String.class, "userId", false, "user_id");
        public static final Property AvatarId = new Property(4, String.class, "avatarId", false, "avatar_id");
    }

    /**
     * Expands to "CREATE TABLE feed (feed_id TEXT PRIMARY KEY, title TEXT, subtitle TEXT, user_id
     * TEXT, avatar_id TEXT)".
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLENAME + " ("
            + Properties.FeedId.columnName + " TEXT PRIMARY KEY, " + Properties.Title.columnName + " TEXT, "
            + Properties.Subtitle.columnName + " TEXT, " + Properties.UserId.columnName + " TEXT, "
            + Properties.AvatarId.columnName + " TEXT)";

    public static void insertOrReplace(TNPFeed feed) {
        ContentValues values = new ContentValues();
        values.put(Properties.FeedId.columnName, feed.getFeedId());
        values.put(Properties.Title.columnName, feed.getTitle());
        values.put(Properties.Subtitle.columnName, feed.getSubtitle());
        values.put(Properties.UserId.columnName, feed.getUserId());
        values.put(Properties.AvatarId.columnName, feed.getAvatarId());
        // CONFLICT_REPLACE deletes an existing row with the same feed_id and inserts the new one.
        // Any field the new feed leaves null becomes NULL instead of keeping the old value.
        ToonDatabase.get().insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The feed of the id, or null when none is stored. */
    public static TNPFeed load(String feedId) {
        // try-with-resources closes the cursor after readEntity has copied the row out.
        try (Cursor cursor = ToonDatabase.get().query(TABLENAME, null, Properties.FeedId.columnName + " = ?",
                new String[]{feedId}, null, null, null)) {
            // feed_id is the key, so at most one row matches and only the first is read.
            return cursor.moveToFirst() ? readEntity(cursor) : null;
        }
    }

    /** The feed of the cursor's current row, whose columns include the feed table's. */
    public static TNPFeed readEntity(Cursor cursor) {
        TNPFeed feed = new TNPFeed();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a query
        // or join passed here must select all five feed columns.
        feed.setFeedId(cursor.getString(cursor.getColumnIndexOrThrow(Properties.FeedId.columnName)));
        feed.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(Properties.Title.columnName)));
        feed.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow(Properties.Subtitle.columnName)));
        feed.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(Properties.UserId.columnName)));
        feed.setAvatarId(cursor.getString(cursor.getColumnIndexOrThrow(Properties.AvatarId.columnName)));
        return feed;
    }
}

package com.syvero.contact.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvero.db.ToonDatabase;
import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends of the user's cards in the local store: remarks and VIP marks.
 */
public class ContactFriendDBModel {

    private static final String TABLE = "friend";
    private static final String WHERE_FRIEND = "my_feed_id = ? AND friend_feed_id = ?";

    public void updateFriendRemark(String feedId, String friendFeedId, String remark) {
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        ToonDatabase.get().update(TABLE, values, WHERE_FRIEND, new String[]{feedId, friendFeedId});
    }

    public void updateVip(String feedId, String friendFeedId, boolean vip) {
        ContentValues values = new ContentValues();
        values.put("is_vip", vip ? 1 : 0);
        ToonDatabase.get().update(TABLE, values, WHERE_FRIEND, new String[]{feedId, friendFeedId});
    }

    /** The feeds of the card's friends that are VIP (or not, or all when vip is null), in the order they were stored. */
    public List<TNPFeed> getFriendFeeds(String feedId, Boolean vip) {
        List<TNPFeed> feeds = new ArrayList<>();
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT " + FeedDao.TABLENAME + ".* FROM " + TABLE
                + " JOIN " + FeedDao.TABLENAME + " ON " + FeedDao.TABLENAME + "." + FeedDao.Properties.FeedId.columnName
                + " = " + TABLE + ".friend_feed_id WHERE " + TABLE + ".my_feed_id = ?" + (vip == null ? "" : " AND " + TABLE + ".is_vip = ?")
                + " ORDER BY " + TABLE + ".rowid", vip == null ? new String[]{feedId} : new String[]{feedId, vip ? "1" : "0"})) {
            while (cursor.moveToNext()) {
                feeds.add(FeedDao.readEntity(cursor));
            }
        }
        return feeds;
    }
}

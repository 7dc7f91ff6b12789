package com.syvero.toon.message.notification.model;

import android.database.Cursor;

import com.syvero.db.ToonDatabase;

/**
 * The stored catalogs of notices from apps' robots.
 */
public class NoticeCatalogModel {

    /** Whether the robot of the session answers messages on its own. */
    public boolean isAutoReplyBySessionId(String sessionId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT auto_reply FROM notice_catalog WHERE session_id = ?",
                new String[]{sessionId})) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }
}

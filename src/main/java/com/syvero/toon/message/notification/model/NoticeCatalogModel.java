/*
 * Reports whether a session has auto reply on: true only when its notice_catalog row exists and
 * auto_reply is 1, and false otherwise.
 */
package com.syvero.toon.message.notification.model;

import android.database.Cursor;

import com.syvero.db.ToonDatabase;

public class NoticeCatalogModel {

    public boolean isAutoReplyBySessionId(String sessionId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT auto_reply FROM notice_catalog WHERE session_id = ?",
                new String[]{sessionId})) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }
}

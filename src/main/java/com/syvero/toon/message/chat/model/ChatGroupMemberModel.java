/*
 * Answers group questions from local tables. Both queries match group_id against
 * MsgUtils.rebuildId(53, groupId) rather than the raw id.
 */
package com.syvero.toon.message.chat.model;

import android.database.Cursor;

import com.syvero.db.ToonDatabase;
import com.toon.im.process.chat.TNPFeedGroupChat;
import com.toon.im.process.utils.MsgUtils;

public class ChatGroupMemberModel {

    public boolean isChatGroupMember(String feedId, String groupId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT 1 FROM group_member WHERE group_id = ? AND feed_id = ?",
                new String[]{MsgUtils.rebuildId(53, groupId), feedId})) {
            // True as soon as one membership row exists.
            return cursor.moveToFirst();
        }
    }

    public TNPFeedGroupChat getGroupChatInfoFromDB(String groupId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT group_name FROM group_chat WHERE group_id = ?",
                new String[]{MsgUtils.rebuildId(53, groupId)})) {
            // Null when the group is not stored; only the name is read into the result.
            return cursor.moveToFirst() ? new TNPFeedGroupChat(cursor.getString(0)) : null;
        }
    }
}

/*
 * Saves and lists messages in ChatMsgDBManager.VIDEO_MESSAGE, a table separate from the chat list.
 * ChatBaseModel.deleteVideoMessage removes rows from it by msg_id.
 */
package com.syvero.toon.message.chat.utils;

import com.syvero.toon.message.utils.db.ChatMsgDBManager;
import com.toon.im.process.utils.MsgUtils;
import com.toon.tnim.message.CTNMessage;

import java.util.List;

public class ChatVideoMsgDBHelper {

    private static final ChatVideoMsgDBHelper INSTANCE = new ChatVideoMsgDBHelper();

    public static ChatVideoMsgDBHelper getInstance() {
        return INSTANCE;
    }

    public void saveChatMsgToDB(String sessionId, String msgId, CTNMessage message) {
        // The given ids overwrite whatever the message carried before it is built and saved.
        message.setSessionId(sessionId);
        message.setMsgId(msgId);
        MsgUtils.buildSendMessageBean(message);
        ChatMsgDBManager.getInstance().save(ChatMsgDBManager.VIDEO_MESSAGE, message);
    }

    public List<CTNMessage> queryMsgBySession(String sessionId) {
        // Sorted by timestamp ascending, so the oldest comes first.
        return ChatMsgDBManager.getInstance().query(ChatMsgDBManager.VIDEO_MESSAGE, "session_id = ?",
                new String[]{sessionId}, "timestamp", null);
    }
}

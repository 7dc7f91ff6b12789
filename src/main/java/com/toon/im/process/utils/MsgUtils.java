/*
 * Converts between the chat ids shown on screen and the ids the messaging library uses, and fills
 * the derived fields of outgoing messages.
 */
package com.toon.im.process.utils;

import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;
import com.toon.tnim.util.BeanTransformUtil;
import com.toon.tnim.util.ChatUtil;

public class MsgUtils {

    private static final String GROUP_PREFIX = "gc_";

    // a group chat's IM id carries "gc_"
    public static String rebuildId(int chatType, String talker) {
        // Only chat type 53 gets the prefix, and only once: "42" becomes "gc_42", while "gc_42",
        // null and every other type come back unchanged.
        return chatType != 53 || talker == null || talker.startsWith(GROUP_PREFIX) ? talker : GROUP_PREFIX + talker;
    }

    public static String rebuildChatId(String id) {
        // Undoes rebuildId: "gc_42" becomes "42", and null or ids without the prefix pass through
        // unchanged.
        return id != null && id.startsWith(GROUP_PREFIX) ? id.substring(GROUP_PREFIX.length()) : id;
    }

    public static String getSessionId(int chatType, String myFeedId, String talker) {
        return ChatUtil.getSession(chatType, myFeedId, rebuildId(chatType, talker));
    }

    public static CTNMessage buildCTNMessageByBody(int contentType, String body) {
        Class<? extends MessageBody> type = BeanTransformUtil.bodyClass(contentType);
        // Returns null for a content type with no known body class, so callers must check the
        // result.
        if (type == null) {
            return null;
        }
        CTNMessage message = new CTNMessage();
        message.setMsgBody(MessageBody.parse(type, body, null));
        return message;
    }

    public static void buildSendMessageBean(CTNMessage message) {
        // Content and addition are rebuilt from the body, so any body change must come before this
        // call. A session id that is already set is kept.
        if (message.getMsgBody() != null) {
            message.setContent(message.getMsgBody().formatBody());
            message.setAddition(message.getMsgBody().formatAddition());
        }
        if (message.getSessionId() == null) {
            message.setSessionId(ChatUtil.getSession(message.getType(), message.getFeedId(), message.getTo()));
        }
    }
}

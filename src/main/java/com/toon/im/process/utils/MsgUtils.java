package com.toon.im.process.utils;

import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;
import com.toon.tnim.util.BeanTransformUtil;
import com.toon.tnim.util.ChatUtil;

/**
 * Ids of chats and the forms of a message.
 */
public class MsgUtils {

    private static final String GROUP_PREFIX = "gc_";

    /** The IM id of a chat's talker: a group chat's id carries "gc_", others stay. */
    public static String rebuildId(int chatType, String talker) {
        if (chatType != 53 || talker == null || talker.startsWith(GROUP_PREFIX)) {
            return talker;
        }
        return GROUP_PREFIX + talker;
    }

    /** The chat id of an IM id: a group's without its "gc_", others stay. */
    public static String rebuildChatId(String id) {
        return id != null && id.startsWith(GROUP_PREFIX) ? id.substring(GROUP_PREFIX.length()) : id;
    }

    public static String getSessionId(int chatType, String myFeedId, String talker) {
        return ChatUtil.getSession(chatType, myFeedId, rebuildId(chatType, talker));
    }

    /** A message of the content type whose body is read from its content JSON; null when none. */
    public static CTNMessage buildCTNMessageByBody(int contentType, String body) {
        Class<? extends MessageBody> type = BeanTransformUtil.bodyClass(contentType);
        if (type == null) {
            return null;
        }
        CTNMessage message = new CTNMessage();
        message.setMsgBody(MessageBody.parse(type, body, null));
        return message;
    }

    /** Fills the message's content, addition and session id for storing and sending. */
    public static void buildSendMessageBean(CTNMessage message) {
        if (message.getMsgBody() != null) {
            message.setContent(message.getMsgBody().formatBody());
            message.setAddition(message.getMsgBody().formatAddition());
        }
        if (message.getSessionId() == null) {
            message.setSessionId(ChatUtil.getSession(message.getType(), message.getFeedId(), message.getTo()));
        }
    }
}

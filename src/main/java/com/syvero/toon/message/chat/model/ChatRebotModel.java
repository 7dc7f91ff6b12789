package com.syvero.toon.message.chat.model;

import com.toon.tnim.message.CTNMessage;

/**
 * Messages of the chats with an app's robot (type 51).
 */
public class ChatRebotModel {

    public void addRebotMsg(CTNMessage message) {
        new ChatBaseModel().addChatMsg(message);
    }
}

/*
 * Stores a robot message exactly as ChatBaseModel.addChatMsg stores any chat message.
 */
package com.syvero.toon.message.chat.model;

import com.toon.tnim.message.CTNMessage;

public class ChatRebotModel {

    public void addRebotMsg(CTNMessage message) {
        new ChatBaseModel().addChatMsg(message);
    }
}

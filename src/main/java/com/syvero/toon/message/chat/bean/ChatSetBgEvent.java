package com.syvero.toon.message.chat.bean;

/**
 * RxBus event: the chat background was set to the image at this path (empty for none).
 */
public class ChatSetBgEvent {

    private final String chatBackground;

    public ChatSetBgEvent(String chatBackground) {
        this.chatBackground = chatBackground;
    }

    public String getChatBackground() {
        return chatBackground;
    }
}

package com.syvero.toon.message.moudle;

/**
 * The message module's model: the members that the chat calls, grouped by the part of the chat
 * that uses them.
 */
public class MessageModel {

    private static final MessageModel INSTANCE = new MessageModel();

    public static MessageModel getInstance() {
        return INSTANCE;
    }

    // feeds, cards, relations (chat data)

    // screens of this module (chat media)

    // emoji (input bar)

    // other modules by route, dialogs, collection (routes)
}

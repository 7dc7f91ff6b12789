package com.toon.im.process.chat;

/**
 * Limits of what the chat sends.
 */
public class ChatConfig {

    /** The longest video that can be picked, in seconds. */
    public static final int VIDEO_MAX_TIME = 300;

    /** The largest image that can be picked, in bytes. */
    public static final int IMG_SEND_LIMIT = 20 * 1024 * 1024;
}

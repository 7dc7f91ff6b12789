/*
 * Shared chat limits: 300 seconds of video and 20 MiB per sent image.
 */
package com.toon.im.process.chat;

public class ChatConfig {

    // seconds
    public static final int VIDEO_MAX_TIME = 300;
    // bytes
    public static final int IMG_SEND_LIMIT = 20 * 1024 * 1024;
}

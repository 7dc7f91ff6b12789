/*
 * Four call operations: video or audio, each either plain or CONF.
 */
package com.syvero.toon.message.chat.call;

public class ConstantCall {

    public enum CallOperation {
        INITIATE_VIDEO_CALL,
        INITIATE_AUDIO_CALL,
        CONF_INITIATE_VIDEO_CALL,
        CONF_INITIATE_AUDIO_CALL
    }
}

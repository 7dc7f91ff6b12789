// Stand-in for the IM SDK's chat helper: the session id of a chat.
package com.toon.tnim.util;

public class ChatUtil {

    // a single chat (52) is the pair of both ids in order; any other chat is its "to" id
    public static String getSession(int chatType, String from, String to) {
        if (chatType != 52 || from == null || to == null) {
            return to;
        }
        return from.compareTo(to) < 0 ? from + "_" + to : to + "_" + from;
    }
}

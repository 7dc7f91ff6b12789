// Stand-in for the IM SDK's outgoing message and its builder; build gives a new message id.
package com.toon.tnim.message;

import com.toon.tnim.body.CommonBody;
import com.toon.tnim.comm.Feed;

import java.util.ArrayList;
import java.util.UUID;

public class TNMessage extends CTNMessage {

    public static class Builder {

        private final TNMessage message = new TNMessage();

        public Builder(String from, String to, String toClientId) {
            buildSingleMessage(from, to, toClientId);
        }

        public Builder(String from, String to) {
            buildGroupMessage(from, to);
        }

        /** Starts from a stored message: its type, talker and body. */
        public Builder(CTNMessage stored) {
            message.type = stored.type;
            message.talker = stored.talker;
            message.msgBody = stored.msgBody;
        }

        public Builder buildSingleMessage(String from, String to, String toClientId) {
            message.feedId = from;
            message.to = to;
            message.toClientId = toClientId;
            return this;
        }

        public Builder buildGroupMessage(String from, String to) {
            return buildSingleMessage(from, to, to);
        }

        public Builder content(MessageBody body) {
            message.msgBody = body;
            return this;
        }

        public Builder atAll() {
            ((CommonBody.TextBody) message.msgBody).setAtAll(true);
            return this;
        }

        public Builder atSomebody(ArrayList<Feed> feeds) {
            ((CommonBody.TextBody) message.msgBody).setAtFeeds(feeds);
            return this;
        }

        /** Marks the message as one to an app's robot (pre-chat). */
        public Builder up2App() {
            message.up2App = true;
            return this;
        }

        public Builder senderName(String senderName) {
            message.senderName = senderName;
            return this;
        }

        public Builder push(boolean push) {
            message.push = push;
            return this;
        }

        public TNMessage build() {
            TNMessage built = message;
            built.msgId = UUID.randomUUID().toString();
            built.isMyself = 1;
            built.timestamp = System.currentTimeMillis() / 1000L;
            if (built.msgBody != null) {
                built.setMsgBody(built.msgBody);
                built.content = built.msgBody.formatBody();
                built.addition = built.msgBody.formatAddition();
            }
            return built;
        }
    }
}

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
            message.msgId = UUID.randomUUID().toString();
            message.isMyself = 1;
            message.timestamp = System.currentTimeMillis() / 1000L;
            if (message.msgBody != null) {
                message.setMsgBody(message.msgBody);
                message.content = message.msgBody.formatBody();
                message.addition = message.msgBody.formatAddition();
            }
            return message;
        }
    }
}

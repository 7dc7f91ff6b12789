// Stand-in for the IM SDK's feed (a card named in a message).
package com.toon.tnim.comm;

import java.io.Serializable;

public class Feed implements Serializable {
    String feedId;
    String title;

    public Feed(String feedId, String title) {
        this.feedId = feedId;
        this.title = title;
    }

    public String getFeedId() { return feedId; }
    public String getTitle() { return title; }
}

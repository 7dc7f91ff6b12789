package com.syvero.toon.bean;

import java.io.Serializable;

/**
 * An item of the user's collection.
 */
public class TNPUserCollection implements Serializable {

    private String feedId;
    private String title;
    private String subtitle;
    private String avatarId;

    public String getFeedId() { return feedId; }
    public void setFeedId(String feedId) { this.feedId = feedId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getAvatarId() { return avatarId; }
    public void setAvatarId(String avatarId) { this.avatarId = avatarId; }
}

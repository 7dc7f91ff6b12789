/*
 * Holds one card's identifiers and display text as plain get/set properties, plus a checked flag.
 * Because it is Serializable, it can be put whole into an Intent extra. Every field is a String or
 * a boolean, so all of them are serialised with it.
 */
package com.syvero.toon.router.provider.feed;

import java.io.Serializable;

/**
 * A card (feed): the user's own or a contact's. It travels in intents.
 */
public class TNPFeed implements Serializable {

    private String feedId;
    private String title;
    private String subtitle;
    private String userId;
    private String avatarId;
    // picked on a choose screen
    private boolean checked;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only the flag changes here and nothing is notified, so a screen that shows the feed has to
     * refresh itself.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Read-only Serializable holder for one collected feed: feed id, title, subtitle and avatar id. It
 * has no setters, so its values arrive only through deserialization or reflection.
 */
package com.syvero.toon.bean;

import java.io.Serializable;

public class TNPUserCollection implements Serializable {

    private String feedId;
    private String title;
    private String subtitle;
    private String avatarId;

    public String getFeedId() { return feedId; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public String getAvatarId() { return avatarId; }
}

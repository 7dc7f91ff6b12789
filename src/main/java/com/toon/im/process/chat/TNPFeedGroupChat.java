package com.toon.im.process.chat;

/**
 * A group chat of the local store.
 */
public class TNPFeedGroupChat {

    private String groupId;
    private String groupName;

    public TNPFeedGroupChat(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
}

/*
 * Holds a group chat's name, which is set once in the constructor.
 */
package com.toon.im.process.chat;

public class TNPFeedGroupChat {

    private String groupName;

    public TNPFeedGroupChat(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() { return groupName; }
}

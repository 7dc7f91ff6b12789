/*
 * Serializable holder for a rich-text chat card with title, subtitle, name, icon URL, background
 * colour and link. Only title and name have setters, so the other fields can be filled only
 * through deserialization or reflection.
 */
package com.syvero.toon.bean;

import java.io.Serializable;

public class ChatRichTextBean implements Serializable {

    private String title;
    private String subTitle;
    private String name;
    private String iconUrl;
    private String bgColor;
    private String url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconUrl() { return iconUrl; }
    public String getBgColor() { return bgColor; }
    public String getUrl() { return url; }
}

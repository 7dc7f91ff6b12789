package com.syvero.toon.bean;

import java.io.Serializable;

/**
 * A rich-text message chosen on the red packet screen: title, subtitle, name, icon, colour and link.
 */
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
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}

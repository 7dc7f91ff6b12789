/*
 * Holder for one emoji: its pack id, icon and GIF names with their URLs, its description, and its
 * pack's zip URL. Being Serializable lets it travel in Intents and Bundles.
 */
package com.syvero.toon.message.moudle.bean;

import java.io.Serializable;

public class EmojiItem implements Serializable {

    private String emojiPackId;
    private String emojiIcon;
    private String emojiIconUrl;
    /**
     * The GIF fields have getters only, so they can be filled only by reflection, as Gson does
     * when stored pack JSON holds them.
     */
    private String emojiGif;
    private String emojiGifUrl;
    private String emojiDesc;
    private String zipUrl;

    public String getEmojiPackId() { return emojiPackId; }
    public void setEmojiPackId(String emojiPackId) { this.emojiPackId = emojiPackId; }
    public String getEmojiIcon() { return emojiIcon; }
    public void setEmojiIcon(String emojiIcon) { this.emojiIcon = emojiIcon; }
    public String getEmojiIconUrl() { return emojiIconUrl; }
    public void setEmojiIconUrl(String emojiIconUrl) { this.emojiIconUrl = emojiIconUrl; }
    public String getEmojiGif() { return emojiGif; }
    public String getEmojiGifUrl() { return emojiGifUrl; }
    public String getEmojiDesc() { return emojiDesc; }
    public void setEmojiDesc(String emojiDesc) { this.emojiDesc = emojiDesc; }
    public String getZipUrl() { return zipUrl; }
    public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }
}

/*
 * A pack of emojis with final fields, which MessageModel stores as one Gson JSON string per row
 * and reads back. The emoji list is kept as the caller passed it, not copied.
 */
package com.syvero.toon.message.moudle.bean;

import java.util.List;

/** A pack of emojis; the default pack's id is "0". */
public class EmojiPack {

    private final String packId;
    private final String name;
    private final String zipUrl;
    private final List<EmojiItem> emojis;

    public EmojiPack(String packId, String name, String zipUrl, List<EmojiItem> emojis) {
        this.packId = packId;
        this.name = name;
        this.zipUrl = zipUrl;
        this.emojis = emojis;
    }

    public String getPackId() {
        return packId;
    }

    public String getName() {
        return name;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public List<EmojiItem> getEmojis() {
        return emojis;
    }
}

package com.syvero.toon.message.moudle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A pack of emojis: its id (the default pack is "0"), name, the address of its zip and its
 * emojis.
 */
public class EmojiPack implements Serializable {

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

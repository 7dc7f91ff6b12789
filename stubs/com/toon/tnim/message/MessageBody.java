// Stand-in for the IM SDK's message body: the base of every body. The content JSON travels; the
// addition JSON keeps the local fields (paths, status).
package com.toon.tnim.message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class MessageBody implements Serializable {

    private static final Gson GSON = new Gson();
    private static final List<String> LOCAL_FIELDS = Arrays.asList("localPath", "imagePath", "bigImagePath",
            "videoLocalPath", "videoNowSize", "status");

    public abstract int getContentType();

    public String formatBody() {
        return json(false);
    }

    public String formatAddition() {
        return json(true);
    }

    private String json(boolean local) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(this).getAsJsonObject().entrySet()) {
            if (LOCAL_FIELDS.contains(field.getKey()) == local) {
                out.add(field.getKey(), field.getValue());
            }
        }
        return out.toString();
    }

    /** The body from its content and addition JSON (either may be empty). */
    public static <T extends MessageBody> T parse(Class<T> type, String content, String addition) {
        JsonObject all = new JsonObject();
        for (String json : new String[]{content, addition}) {
            if (json != null && !json.isEmpty()) {
                for (Map.Entry<String, JsonElement> field : GSON.fromJson(json, JsonObject.class).entrySet()) {
                    all.add(field.getKey(), field.getValue());
                }
            }
        }
        return GSON.fromJson(all, type);
    }
}

// Stand-in for the back-end's emoji packs, their zips of placeholder pictures and the chat apps.
package com.syvero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InputBarHandlers {

    static void register(BackendServer backend) {
        backend.register("/emoji/myPacks", packs(true));
        backend.register("/emoji/recommendPacks", packs(false));
        backend.register("/emoji/zip", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                for (JsonElement pack : state.getAsJsonArray("emojiPacks")) {
                    if (pack.getAsJsonObject().get("packId").equals(request.get("packId"))) {
                        return zip(state, pack.getAsJsonObject());
                    }
                }
                throw new BackendServer.ApiError(1201, "表情包不存在");
            }
        });
        backend.register("/app/chatApps", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                return state.getAsJsonObject("chatApps").get(request.get("chatType").getAsString());
            }
        });
    }

    private static BackendServer.Handler packs(final boolean mine) {
        return new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                JsonArray packs = new JsonArray();
                for (JsonElement element : state.getAsJsonArray("emojiPacks")) {
                    JsonObject pack = element.getAsJsonObject().deepCopy();
                    if (state.getAsJsonArray("myEmojiPacks").contains(pack.get("packId")) == mine) {
                        pack.remove("emojis");
                        pack.addProperty("zipUrl", "https://emoji.syvero.example/emoji/zip");
                        packs.add(pack);
                    }
                }
                return packs;
            }
        };
    }

    /** The pack with base64 of a zip of a picture for each emoji, named by the emoji, and the pictures' URLs. */
    private static JsonObject zip(JsonObject state, JsonObject pack) throws BackendServer.ApiError {
        JsonArray emojis = pack.getAsJsonArray("emojis");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JsonObject urls = new JsonObject();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < emojis.size(); i++) {
                String name = emojis.get(i).getAsString() + ".png";
                byte[] picture = Files.readAllBytes(new File("stubs/emoji/" + (i % 2 + 1) + ".png").toPath());
                zip.putNextEntry(new ZipEntry(name));
                zip.write(picture);
                JsonObject file = new JsonObject();
                file.addProperty("name", name);
                file.addProperty("content", Base64.getEncoder().encodeToString(picture));
                urls.addProperty(emojis.get(i).getAsString(), ChatDataHandlers.keep(state, file));
            }
        } catch (IOException e) {
            throw new BackendServer.ApiError(500, e.toString());
        }
        JsonObject answer = pack.deepCopy();
        answer.addProperty("zip", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        answer.add("urls", urls);
        return answer;
    }
}

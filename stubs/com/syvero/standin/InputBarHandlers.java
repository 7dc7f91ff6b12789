// Stand-in for the back-end's emoji and chat-app services: the account's emoji packs
// (/emoji/myPacks, from "myEmojiPacks"), the recommended ones (/emoji/recommendPacks, the other
// packs of "emojiPacks"), a pack's zip (/emoji/zip: its pictures, the placeholders of stubs/emoji,
// base64 in the answer) and the apps of a chat kind (/app/chatApps, from "chatApps").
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
                for (JsonElement element : array(state, "emojiPacks")) {
                    JsonObject pack = element.getAsJsonObject();
                    if (pack.get("packId").equals(request.get("packId"))) {
                        return zip(pack);
                    }
                }
                throw new BackendServer.ApiError(1201, "表情包不存在");
            }
        });
        backend.register("/app/chatApps", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                JsonArray apps = new JsonArray();
                for (JsonElement app : array(state, "chatApps")) {
                    if (app.getAsJsonObject().getAsJsonArray("chatTypes").contains(request.get("chatType"))) {
                        apps.add(app);
                    }
                }
                return apps;
            }
        });
    }

    /** The packs that are (mine) or are not the account's, with their zip's address. */
    private static BackendServer.Handler packs(final boolean mine) {
        return new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                JsonArray packs = new JsonArray();
                for (JsonElement element : array(state, "emojiPacks")) {
                    JsonObject pack = element.getAsJsonObject();
                    if (array(state, "myEmojiPacks").contains(pack.get("packId")) == mine) {
                        JsonObject answer = new JsonObject();
                        answer.add("packId", pack.get("packId"));
                        answer.add("name", pack.get("name"));
                        answer.addProperty("zipUrl", "https://emoji.syvero.example/emoji/zip?packId=" + pack.get("packId").getAsString());
                        packs.add(answer);
                    }
                }
                return packs;
            }
        };
    }

    /** The state's array, empty when the data file has none. */
    private static JsonArray array(JsonObject state, String key) {
        return state.has(key) ? state.getAsJsonArray(key) : new JsonArray();
    }

    /** The pack's name and emojis, and a zip of one picture for each emoji. */
    private static JsonObject zip(JsonObject pack) throws BackendServer.ApiError {
        JsonObject answer = new JsonObject();
        answer.add("name", pack.get("name"));
        JsonArray emojis = new JsonArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement element : pack.getAsJsonArray("emojis")) {
                JsonObject emoji = new JsonObject();
                emoji.add("desc", element.getAsJsonObject().get("desc"));
                emoji.addProperty("file", element.getAsJsonObject().get("id").getAsString() + ".png");
                emojis.add(emoji);
                zip.putNextEntry(new ZipEntry(emoji.get("file").getAsString()));
                zip.write(Files.readAllBytes(new File("stubs/emoji/" + (emojis.size() % 3 + 1) + ".png").toPath()));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new BackendServer.ApiError(500, e.toString());
        }
        answer.add("emojis", emojis);
        answer.addProperty("zip", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        return answer;
    }
}

// Stand-in for the back-end's feed, card and file paths: a feed by id, a card's state (1 while it
// is among the state's feeds, 0 once it is gone), and the file service that keeps uploaded bytes
// in the state's "files" and answers their URL; a download answers the bytes of a URL.
package com.syvero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ChatDataHandlers {

    private static final String FILE_BASE = "https://file.syvero.example/file/";

    static void register(BackendServer backend) {
        backend.register("/feed/obtainFeed", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                JsonObject feed = feed(state, request.get("feedId").getAsString());
                if (feed == null) {
                    throw new BackendServer.ApiError(1301, "名片不存在");
                }
                return feed;
            }
        });
        backend.register("/card/getListCard", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                JsonObject card = new JsonObject();
                card.add("feedId", request.get("feedId"));
                card.addProperty("status", feed(state, request.get("feedId").getAsString()) == null ? 0 : 1);
                return card;
            }
        });
        backend.register("/file/upload", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                if (!state.has("files")) {
                    state.add("files", new JsonArray());
                }
                state.getAsJsonArray("files").add(request);
                JsonObject answer = new JsonObject();
                answer.addProperty("url", FILE_BASE + state.getAsJsonArray("files").size() + "/" + request.get("name").getAsString());
                return answer;
            }
        });
        backend.register("/file/download", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                String url = request.get("url").getAsString();
                JsonArray files = state.getAsJsonArray("files");
                int number = url.startsWith(FILE_BASE) ? Integer.parseInt(url.substring(FILE_BASE.length()).split("/")[0]) : 0;
                if (files == null || number < 1 || number > files.size()) {
                    throw new BackendServer.ApiError(1302, "文件不存在");
                }
                return files.get(number - 1);
            }
        });
    }

    private static JsonObject feed(JsonObject state, String feedId) {
        for (JsonElement feed : state.getAsJsonArray("feeds")) {
            if (feed.getAsJsonObject().get("feedId").getAsString().equals(feedId)) {
                return feed.getAsJsonObject();
            }
        }
        return null;
    }
}

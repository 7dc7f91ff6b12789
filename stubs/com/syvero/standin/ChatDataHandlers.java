// Stand-in for the back-end's feed and card paths (a card's status is 0 once its feed is gone) and
// its file service, which keeps uploaded bytes in the state's "files", numbered in their URL.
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
                card.addProperty("status", feed(state, request.get("feedId").getAsString()) == null ? 0 : 1);
                return card;
            }
        });
        backend.register("/file/upload", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                JsonObject answer = new JsonObject();
                answer.addProperty("url", keep(state, request));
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

    /** Keeps a file (name and base64 content): its URL. */
    static String keep(JsonObject state, JsonObject file) {
        if (!state.has("files")) {
            state.add("files", new JsonArray());
        }
        state.getAsJsonArray("files").add(file);
        return FILE_BASE + state.getAsJsonArray("files").size() + "/" + file.get("name").getAsString();
    }

    static JsonObject feed(JsonObject state, String feedId) {
        for (JsonElement feed : state.getAsJsonArray("feeds")) {
            if (feed.getAsJsonObject().get("feedId").getAsString().equals(feedId)) {
                return feed.getAsJsonObject();
            }
        }
        return null;
    }
}

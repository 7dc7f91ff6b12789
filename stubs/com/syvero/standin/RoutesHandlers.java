// Stand-in for the back-end's collection paths: keeps what a user collects in the state's
// "collections" (each with its collectId) and lists a user's collections of the asked types.
package com.syvero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public class RoutesHandlers {

    static void register(BackendServer backend) {
        backend.register("/user/addCollection", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                if (!state.has("collections")) {
                    state.add("collections", new JsonArray());
                }
                JsonArray collections = state.getAsJsonArray("collections");
                JsonObject collection = request.deepCopy();
                collection.addProperty("collectId", "col_" + (collections.size() + 1));
                collections.add(collection);
                JsonObject answer = new JsonObject();
                answer.add("collectId", collection.get("collectId"));
                return answer;
            }
        });
        backend.register("/user/obtainCollections", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                List<String> types = Arrays.asList(request.get("types").getAsString().split(","));
                JsonArray answer = new JsonArray();
                if (state.has("collections")) {
                    for (JsonElement element : state.getAsJsonArray("collections")) {
                        JsonObject collection = element.getAsJsonObject();
                        if (collection.get("userId").equals(request.get("userId"))
                                && types.contains(collection.get("objectType").getAsString())) {
                            answer.add(collection);
                        }
                    }
                }
                return answer;
            }
        });
    }
}

// Stand-in for the back-end's collection paths: keeps what a user collects in the state's
// "collections" (each with its collectId) and lists a user's collections of the asked types.
package com.syvero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

public class RoutesHandlers {

    static void register(BackendServer backend) {
        backend.register("/user/addCollection", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                if (!state.has("collections")) {
                    state.add("collections", new JsonArray());
                }
                request.addProperty("collectId", "col_" + (state.getAsJsonArray("collections").size() + 1));
                state.getAsJsonArray("collections").add(request);
                JsonObject answer = new JsonObject();
                answer.add("collectId", request.get("collectId"));
                return answer;
            }
        });
        backend.register("/user/obtainCollections", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                JsonArray answer = new JsonArray();
                for (JsonElement collection : state.has("collections") ? state.getAsJsonArray("collections") : new JsonArray()) {
                    if (collection.getAsJsonObject().get("userId").equals(request.get("userId")) && Arrays.asList(request.get("types")
                            .getAsString().split(",")).contains(collection.getAsJsonObject().get("objectType").getAsString())) {
                        answer.add(collection);
                    }
                }
                return answer;
            }
        });
    }
}

// Stand-in for the back-end's collection paths: keeps collections in the state's "collections",
// each with its collectId, and lists those of the asked types.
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
                JsonArray collections = state.has("collections") ? state.getAsJsonArray("collections") : new JsonArray();
                state.add("collections", collections);
                request.addProperty("collectId", "col_" + (collections.size() + 1));
                collections.add(request);
                return request;
            }
        });
        backend.register("/user/obtainCollections", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) {
                List<String> types = Arrays.asList(request.get("types").getAsString().split(","));
                JsonArray answer = new JsonArray();
                for (JsonElement collection : state.has("collections") ? state.getAsJsonArray("collections") : new JsonArray()) {
                    if (types.contains(collection.getAsJsonObject().get("objectType").getAsString())) {
                        answer.add(collection);
                    }
                }
                return answer;
            }
        });
    }
}

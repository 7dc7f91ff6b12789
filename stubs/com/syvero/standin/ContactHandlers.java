// Stand-in for the back-end's contact paths: saves a friend's remark and sets or clears a friend's
// VIP mark in the state's "friends"; a pair that is no friendship is refused.
package com.syvero.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ContactHandlers {

    static void register(BackendServer backend) {
        backend.register("/user/updateFriendRemark", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                JsonObject friend = friend(state, request);
                friend.addProperty("remark", request.get("remark").getAsString());
                return friend;
            }
        });
        backend.register("/user/setVipContact", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                JsonObject friend = friend(state, request);
                friend.addProperty("vip", request.get("vip").getAsBoolean());
                return friend;
            }
        });
    }

    private static JsonObject friend(JsonObject state, JsonObject request) throws BackendServer.ApiError {
        for (JsonElement element : state.getAsJsonArray("friends")) {
            JsonObject friend = element.getAsJsonObject();
            if (friend.get("myFeedId").equals(request.get("feedId"))
                    && friend.get("friendFeedId").equals(request.get("friendFeedId"))) {
                return friend;
            }
        }
        throw new BackendServer.ApiError(3001, "not a friend of this card");
    }
}

// Stand-in for the back-end's group-chat service: makes group chats and adds members to them,
// kept in the state's "groupChats" (groupId, groupName, creatorFeedId, members).
package com.syvero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GroupChatHandlers {

    static void register(BackendServer backend) {
        backend.register("/groupchat/create", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                JsonArray groups = groups(state);
                JsonObject group = new JsonObject();
                group.addProperty("groupId", "gc_" + (groups.size() + 1));
                group.add("creatorFeedId", request.get("creatorFeedId"));
                group.add("members", new JsonArray());
                JsonArray ids = new JsonArray();
                ids.add(request.get("creatorFeedId"));
                ids.addAll(request.getAsJsonArray("memberFeedIds"));
                StringBuilder name = new StringBuilder();
                for (JsonElement id : ids) {
                    JsonObject feed = addMember(state, group, id.getAsString());
                    name.append(name.length() > 0 ? "、" : "").append(feed.get("title").getAsString());
                }
                group.addProperty("groupName", name.toString());
                groups.add(group);
                return group;
            }
        });
        backend.register("/groupchat/invite", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                for (JsonElement element : groups(state)) {
                    JsonObject group = element.getAsJsonObject();
                    if (group.get("groupId").equals(request.get("groupId"))) {
                        if (!group.getAsJsonArray("members").contains(request.get("inviterFeedId"))) {
                            throw new BackendServer.ApiError(1102, "你不是该群聊的成员");
                        }
                        for (JsonElement id : request.getAsJsonArray("memberFeedIds")) {
                            addMember(state, group, id.getAsString());
                        }
                        return group;
                    }
                }
                throw new BackendServer.ApiError(1101, "群聊不存在");
            }
        });
    }

    private static JsonArray groups(JsonObject state) {
        if (!state.has("groupChats")) {
            state.add("groupChats", new JsonArray());
        }
        return state.getAsJsonArray("groupChats");
    }

    /** Adds the feed to the group's members unless it is one already; returns the feed. */
    private static JsonObject addMember(JsonObject state, JsonObject group, String feedId) throws BackendServer.ApiError {
        JsonObject feed = ChatDataHandlers.feed(state, feedId);
        if (feed == null) {
            throw new BackendServer.ApiError(1103, "名片不存在：" + feedId);
        }
        JsonArray members = group.getAsJsonArray("members");
        if (!members.contains(feed.get("feedId"))) {
            members.add(feedId);
        }
        return feed;
    }
}

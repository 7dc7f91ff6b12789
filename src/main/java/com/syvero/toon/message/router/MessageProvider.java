/*
 * Registers the openChatActivity route under the toon scheme; register must run before that route
 * is opened. The handler starts ChatActivity from the context in params, with myFeedId, the
 * rebuilt talker id and chatType as extras, then resolves with null.
 */
package com.syvero.toon.message.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvero.toon.message.chat.view.ChatActivity;
import com.toon.im.process.utils.MsgUtils;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tangxiaolv.router.RouteProvider;

import java.util.Map;

/**
 * The message module's routes: "/openChatActivity" opens the chat of myFeedId with talker (a group by its id without the IM prefix).
 */
public class MessageProvider {

    public static void register() {
        AndroidRouter.register("toon", "messageProvider", "/openChatActivity", new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                Context context = (Context) params.get("context");
                Intent intent = new Intent(context, ChatActivity.class)
                        .putExtra("myFeedId", (String) params.get("myFeedId"))
                        .putExtra("talker", MsgUtils.rebuildChatId((String) params.get("talker")))
                        .putExtra("chatType", (Integer) params.get("chatType"));
                // Starting an activity from a non-Activity context, such as the application
                // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                resolve.call(null);
            }
        });
    }
}

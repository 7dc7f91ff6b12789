// Stand-in for the call module (its screen, the camera and microphone, the call server): answers
// toon://callProvider/openVideoCall, /openConference and /resumeCall. It shows who is called;
// minimizing sets the float-window flag and leaves, the small window's tap comes back; hanging up
// clears the flag and posts the call's ChatStatusEvent on RxBus, as the call module does.
package com.syvero.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.R;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.message.chat.utils.ChatStatusEvent;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tangxiaolv.router.RouteProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CallScreenActivity extends Activity {

    /** The minimized call, which /resumeCall opens again. */
    private static Intent sMinimized;

    public static void register() {
        RouteProvider open = new RouteProvider() {
            @Override
            @SuppressWarnings("unchecked")
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                // a call between two names its talker; a conference its chat (toId) and members
                boolean single = Boolean.TRUE.equals(params.get("singleChat"));
                String taker = (String) params.get(single ? "talker" : "toId");
                Context context = (Context) params.get("context");
                context.startActivity(new Intent(context, CallScreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("myFeedId", (String) params.get("myFeedId"))
                        .putExtra("taker", taker)
                        .putExtra("sessionId", (String) params.get("sessionId"))
                        .putExtra("single", single)
                        .putExtra("operation", (String) params.get("operation"))
                        .putStringArrayListExtra("feeds", new ArrayList<>(single ? Arrays.asList(taker) : (List<String>) params.get("feeds"))));
                resolve.call(null);
            }
        };
        AndroidRouter.register("toon", "callProvider", "/openVideoCall", open);
        AndroidRouter.register("toon", "callProvider", "/openConference", open);
        AndroidRouter.register("toon", "callProvider", "/resumeCall", new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                ((Context) params.get("context")).startActivity(sMinimized);
                resolve.call(null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standin_call_screen);
        StringBuilder text = new StringBuilder(isVideo() ? "视频通话" : "语音通话").append("（替身）\n呼叫:");
        for (String feedId : getIntent().getStringArrayListExtra("feeds")) {
            TNPFeed feed = FeedDao.load(feedId);
            if (!feedId.equals(getIntent().getStringExtra("myFeedId"))) {
                text.append(' ').append(feed != null ? feed.getTitle() : feedId);
            }
        }
        ((TextView) findViewById(R.id.call_text)).setText(text);
        findViewById(R.id.call_minimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.getInstance().putFloatWindow(true);
                sMinimized = getIntent();
                finish();
            }
        });
        findViewById(R.id.call_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.getInstance().putFloatWindow(false);
                RxBus.getInstance().send(statusEvent());
                finish();
            }
        });
    }

    private boolean isVideo() {
        return String.valueOf(getIntent().getStringExtra("operation")).contains("VIDEO");
    }

    /** The call ended before anyone answered. */
    private ChatStatusEvent statusEvent() {
        boolean single = getIntent().getBooleanExtra("single", true);
        ChatStatusEvent event = new ChatStatusEvent();
        event.setType(single ? 52 : 53);
        event.setSessionID(getIntent().getStringExtra("sessionId"));
        event.setMyFeedId(getIntent().getStringExtra("myFeedId"));
        event.setTaker(getIntent().getStringExtra("taker"));
        event.setVideoCall(isVideo());
        event.setOrientation(1);
        event.setChatStatusTxt(single ? "已取消" : (isVideo() ? "视频通话已结束" : "语音通话已结束"));
        return event;
    }
}

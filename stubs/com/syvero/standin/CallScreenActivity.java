// Stand-in for the call module (its screen, camera and microphone, the call server): answers
// toon://callProvider/openVideoCall, /openConference and /resumeCall. It shows who is called; back
// minimizes the call to the float window, whose tap comes back; hanging up clears the float window
// flag and posts the call's ChatStatusEvent on RxBus, as the call module does.
package com.syvero.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallScreenActivity extends Activity {

    /** The running call's parameters. */
    private static Map<String, Object> sCall;

    public static void register() {
        RouteProvider open = new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                sCall = new HashMap<>(params);
                sCall.remove("context");
                show(params, resolve);
            }
        };
        AndroidRouter.register("toon", "callProvider", "/openVideoCall", open);
        AndroidRouter.register("toon", "callProvider", "/openConference", open);
        AndroidRouter.register("toon", "callProvider", "/resumeCall", new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                show(params, resolve);
            }
        });
    }

    private static void show(Map<String, Object> params, Resolve<Object> resolve) {
        Context context = (Context) params.get("context");
        context.startActivity(new Intent(context, CallScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        resolve.call(null);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standin_module_screen);
        // a call between two names its talker; a conference its chat (toId) and members
        final boolean single = Boolean.TRUE.equals(sCall.get("singleChat"));
        final boolean video = String.valueOf(sCall.get("operation")).contains("VIDEO");
        TextView text = (TextView) findViewById(R.id.standin_text);
        text.setText((video ? "视频通话" : "语音通话") + "（替身）\n呼叫:");
        for (String feedId : single ? Arrays.asList((String) sCall.get("talker")) : (List<String>) sCall.get("feeds")) {
            TNPFeed feed = FeedDao.load(feedId);
            if (!feedId.equals(sCall.get("myFeedId"))) {
                text.append(" " + (feed != null ? feed.getTitle() : feedId));
            }
        }
        findViewById(R.id.standin_input).setVisibility(View.GONE);
        Button hangUp = (Button) findViewById(R.id.standin_ok);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.getInstance().putFloatWindow(false);
                // the call ended before anyone answered
                ChatStatusEvent event = new ChatStatusEvent();
                event.setType(single ? 52 : 53);
                event.setSessionID((String) sCall.get("sessionId"));
                event.setMyFeedId((String) sCall.get("myFeedId"));
                event.setTaker((String) sCall.get(single ? "talker" : "toId"));
                event.setVideoCall(video);
                event.setOrientation(1);
                event.setChatStatusTxt(single ? "已取消" : (video ? "视频通话已结束" : "语音通话已结束"));
                RxBus.getInstance().send(event);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        SharedPreferencesUtils.getInstance().putFloatWindow(true);
        super.onBackPressed();
    }
}

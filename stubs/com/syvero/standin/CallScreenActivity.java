// Stand-in for the call module (screen, camera, microphone, call server): toon://callProvider
// /openVideoCall, /openConference, /resumeCall. It shows who is called; back minimizes the call to
// the float window; hanging up posts the call's ChatStatusEvent on RxBus as the call module does.
package com.syvero.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.message.chat.utils.ChatStatusEvent;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tangxiaolv.router.RouteProvider;

import java.util.Map;

public class CallScreenActivity extends Activity {

    /** The running call, which /resumeCall opens again. */
    private static Intent sCall;

    public static void register() {
        RouteProvider open = new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                Context context = (Context) params.get("context");
                if (params.containsKey("operation")) {
                    sCall = new Intent(context, CallScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        sCall.putExtra(param.getKey(), String.valueOf(param.getValue()));
                    }
                }
                context.startActivity(sCall);
                resolve.call(null);
            }
        };
        AndroidRouter.register("toon", "callProvider", "/openVideoCall", open);
        AndroidRouter.register("toon", "callProvider", "/openConference", open);
        AndroidRouter.register("toon", "callProvider", "/resumeCall", open);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standin_module_screen);
        final Intent call = getIntent();
        final boolean single = "true".equals(call.getStringExtra("singleChat"));
        final boolean video = call.getStringExtra("operation").contains("VIDEO");
        ((TextView) findViewById(R.id.standin_text)).setText((video ? "视频通话" : "语音通话") + "（替身）\n呼叫: "
                + call.getStringExtra(single ? "talker" : "feeds"));
        findViewById(R.id.standin_input).setVisibility(View.GONE);
        Button hangUp = findViewById(R.id.standin_ok);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.getInstance().putFloatWindow(false);
                ChatStatusEvent event = new ChatStatusEvent();
                event.setType(single ? 52 : 53);
                event.setSessionID(call.getStringExtra("sessionId"));
                event.setMyFeedId(call.getStringExtra("myFeedId"));
                event.setTaker(call.getStringExtra(single ? "talker" : "toId")); // a conference's chat
                event.setVideoCall(video);
                event.setOrientation(1);
                // no one answered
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

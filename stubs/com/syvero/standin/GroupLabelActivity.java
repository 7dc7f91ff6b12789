// Stand-in for the contact module's friend label screen, which is not in this code: it answers
// the route toon://contactProvider/openGroupLabel (params context, feedId, friendFeedId) and
// shows the card and friend that it was opened for.
package com.syvero.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tangxiaolv.router.RouteProvider;

import java.util.Map;

public class GroupLabelActivity extends Activity {

    public static void register() {
        AndroidRouter.register("toon", "contactProvider", "/openGroupLabel", new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                Context context = (Context) params.get("context");
                context.startActivity(new Intent(context, GroupLabelActivity.class)
                        .putExtra("feedId", (String) params.get("feedId"))
                        .putExtra("friendFeedId", (String) params.get("friendFeedId")));
                resolve.call(null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("标签: " + getIntent().getStringExtra("feedId") + " / " + getIntent().getStringExtra("friendFeedId"));
        setContentView(text);
    }
}

// Stand-in for the main screen of the app's main module, which the app reaches only through the
// router ("toon", "mainProvider": "/openMainActivityFromMenu" and "/openMainActivityForFeedId");
// opened as the task's only screen, it shows the menu index and feed that it was opened with.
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

public class MainScreenActivity extends Activity {

    /** Registers the main module's two routes to this screen. */
    public static void register() {
        RouteProvider open = new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                Context context = (Context) params.get("context");
                Intent intent = new Intent(context, MainScreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("index", (Integer) params.get("index"));
                intent.putExtra("feedId", (String) params.get("feedId"));
                context.startActivity(intent);
                resolve.call(null);
            }
        };
        AndroidRouter.register("toon", "mainProvider", "/openMainActivityFromMenu", open);
        AndroidRouter.register("toon", "mainProvider", "/openMainActivityForFeedId", open);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("主界面（替身）\n菜单: " + getIntent().getIntExtra("index", 0)
                + "\nfeedId: " + getIntent().getStringExtra("feedId"));
        setContentView(text);
    }
}

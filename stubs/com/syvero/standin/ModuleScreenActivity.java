// Stand-in for other modules' screens that the app opens by route. It shows what it was opened
// with; a picker answers what the chat reads from what is typed: a place as "name latitude
// longitude", an address, information, a greeting, or the number of a listed friend or collection.
package com.syvero.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.contact.model.ContactChoosePeopleModel;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.R;
import com.syvero.toon.bean.ChatRichTextBean;
import com.syvero.toon.bean.PluginMapLocationBean;
import com.syvero.toon.bean.TNPUserCommonInfo;
import com.syvero.toon.bean.TNPUserCommonPosition;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tangxiaolv.router.RouteProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ModuleScreenActivity extends Activity {

    public static void register() {
        for (String route : new String[]{"frameProvider/openFrame", "mapProvider/openMapShow", "webProvider/openCommonWeb",
                "emojiProvider/openEmojiDetail", "emojiProvider/openEmojiShop", "cardProvider/openSendCard",
                "mapProvider/openLocationMap", "userProvider/openCommonPosition", "userProvider/openCommonInformation",
                "collectionProvider/openMyCollection", "luckyMoneyProvider/openSendRedPacket", "contactProvider/openGroupLabel"}) {
            final String path = route.substring(route.indexOf('/'));
            AndroidRouter.register("toon", route.substring(0, route.indexOf('/')), path, new RouteProvider() {
                @Override
                public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                    Activity activity = (Activity) params.get("context");
                    Intent intent = new Intent(activity, ModuleScreenActivity.class).putExtra("route", path);
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        if (!(param.getValue() instanceof Context)) {
                            intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
                        }
                    }
                    Object requestCode = params.get("requestCode");
                    activity.startActivityForResult(intent, requestCode == null ? -1 : (Integer) requestCode);
                    resolve.call(null);
                }
            });
        }
    }

    private String mRoute;
    private TextView mText;
    /** What a typed number picks, as JSON. */
    private final List<String> mChoices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standin_module_screen);
        mRoute = getIntent().getStringExtra("route");
        mText = findViewById(R.id.standin_text);
        mText.setText("（替身）");
        for (String key : getIntent().getExtras().keySet()) {
            mText.append("\n" + key + ": " + getIntent().getStringExtra(key));
        }
        if (mRoute.equals("/openSendCard")) {
            for (TNPFeed feed : new ContactChoosePeopleModel().getContacts(getIntent().getStringExtra("myFeedId"))) {
                // a recommendation of the friend's person card (type 1)
                JsonObject body = new JsonObject();
                body.addProperty("recId", feed.getFeedId());
                body.addProperty("type", "1");
                body.addProperty("title", feed.getTitle());
                addChoice(feed.getTitle(), body);
            }
        } else if (mRoute.equals("/openMyCollection")) {
            ToonServiceRxWrapper.getInstance().addPostJsonRequest("https://collection.syvero.example", "/user/obtainCollections",
                    Collections.singletonMap("types", getIntent().getStringExtra("types")))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Pair<MetaBean, Object>>() {
                        @Override
                        public void call(Pair<MetaBean, Object> answer) {
                            for (JsonElement collection : (JsonArray) answer.second) {
                                addChoice(collection.getAsJsonObject().get("content").getAsString(), collection);
                            }
                        }
                    });
        }
        findViewById(R.id.standin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(((EditText) findViewById(R.id.standin_input)).getText().toString());
            }
        });
    }

    private void addChoice(String title, JsonElement answer) {
        mChoices.add(answer.toString());
        mText.append("\n" + mChoices.size() + ". " + title);
    }

    private void answer(String typed) {
        Intent data = new Intent();
        int resultCode = RESULT_OK;
        switch (mRoute) {
            case "/openSendCard":
            case "/openMyCollection":
                data.putExtra(mRoute.equals("/openSendCard") ? "msgBody" : "collectionBean", mChoices.get(Integer.parseInt(typed) - 1));
                break;
            case "/openLocationMap":
                String[] parts = typed.split(" ");
                PluginMapLocationBean location = new PluginMapLocationBean();
                location.setLocation(parts[0]);
                location.setLatitude(Double.parseDouble(parts[1]));
                location.setLongitude(Double.parseDouble(parts[2]));
                data.putExtra("mapLocationBean", location);
                resultCode = 1500;
                break;
            case "/openCommonPosition":
                TNPUserCommonPosition position = new TNPUserCommonPosition();
                position.setLocationDetail(typed);
                data.putExtra("tnpUserCommonLocations", position);
                break;
            case "/openCommonInformation":
                TNPUserCommonInfo info = new TNPUserCommonInfo();
                info.setContent(typed);
                data.putExtra("commonInformationBean", info);
                break;
            case "/openSendRedPacket":
                ChatRichTextBean packet = new ChatRichTextBean();
                packet.setName("红包");
                packet.setTitle(typed);
                data.putExtra("resultPacketParam", packet);
                break;
        }
        setResult(resultCode, data);
        finish();
    }
}

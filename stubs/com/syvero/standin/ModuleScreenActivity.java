// Stand-in for the screens of other modules that the chat opens by route (profile frame, map, web
// page, emoji detail and shop; the pickers of card, location, common address and information,
// collection, red packet). It shows what it was opened with. A picker answers what the chat reads
// from what is typed: a place as "name latitude longitude", an address, information or greeting,
// or the number of a listed friend of my card or a collection of the back-end.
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
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tangxiaolv.router.RouteProvider;

import java.util.ArrayList;
import java.util.HashMap;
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
                "collectionProvider/openMyCollection", "luckyMoneyProvider/openSendRedPacket"}) {
            final String path = route.substring(route.indexOf('/'));
            AndroidRouter.register("toon", route.substring(0, route.indexOf('/')), path, new RouteProvider() {
                @Override
                public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                    Context context = (Context) params.get("context");
                    Intent intent = new Intent(context, ModuleScreenActivity.class).putExtra("route", path);
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        if (!(param.getValue() instanceof Context)) {
                            intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
                        }
                    }
                    if (params.get("requestCode") != null) {
                        ((Activity) context).startActivityForResult(intent, (Integer) params.get("requestCode"));
                    } else {
                        context.startActivity(intent);
                    }
                    if (params.get("enterAnim") != null) {
                        ((Activity) context).overridePendingTransition((Integer) params.get("enterAnim"), (Integer) params.get("exitAnim"));
                    }
                    resolve.call(null);
                }
            });
        }
    }

    private String mRoute;
    private TextView mText;
    /** The answers that a typed number picks: recommendation bodies or collections, as JSON. */
    private final List<String> mChoices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standin_module_screen);
        mRoute = getIntent().getStringExtra("route");
        mText = (TextView) findViewById(R.id.standin_text);
        mText.setText("其他模块（替身）");
        for (String key : getIntent().getExtras().keySet()) {
            mText.append("\n" + key + ": " + getIntent().getStringExtra(key));
        }
        if (mRoute.equals("/openSendCard")) {
            for (TNPFeed feed : new ContactChoosePeopleModel().getContacts(getIntent().getStringExtra("myFeedId"))) {
                // a recommendation of the friend's person card (type 1)
                JsonObject body = new JsonObject();
                body.addProperty("recId", feed.getFeedId());
                body.addProperty("type", "1");
                body.addProperty("nick", feed.getTitle());
                addChoice(feed.getTitle(), body);
            }
        } else if (mRoute.equals("/openMyCollection")) {
            Map<String, Object> request = new HashMap<>();
            request.put("userId", SharedPreferencesUtil.getInstance().getUserId());
            request.put("types", getIntent().getStringExtra("types"));
            ToonServiceRxWrapper.getInstance().addPostJsonRequest("https://collection.syvero.example", "/user/obtainCollections", request)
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
        } else if (mRoute.equals("/openLocationMap")) {
            ((EditText) findViewById(R.id.standin_input)).setHint("名称 纬度 经度");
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
                data.putExtra("msgBody", mChoices.get(Integer.parseInt(typed) - 1));
                break;
            case "/openMyCollection":
                data.putExtra("collectionBean", mChoices.get(Integer.parseInt(typed) - 1));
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

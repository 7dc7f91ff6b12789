// Stand-in for the screens of other modules that the chat opens through the router (profile frame,
// map, web page, emoji detail and shop, card picker, location picker, common address and common
// information, my collection, red packet). The router stand-in registers their routes when it
// loads. The pickers answer with the extras that the chat reads, built from the local store, the
// back-end's collections or what is typed; the other screens show what they were opened with.
package com.syvero.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.syvero.toon.business.contact.adapter.RecyclerAdapterWrapper;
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
        route("frameProvider", "/openFrame", "show", "个人主页");
        route("mapProvider", "/openMapShow", "show", "地图");
        route("webProvider", "/openCommonWeb", "show", "网页");
        route("emojiProvider", "/openEmojiDetail", "show", "表情详情");
        route("emojiProvider", "/openEmojiShop", "show", "表情商店");
        route("cardProvider", "/openSendCard", "card", "推荐名片");
        route("mapProvider", "/openLocationMap", "location", "选择位置");
        route("userProvider", "/openCommonPosition", "position", "常用地址");
        route("userProvider", "/openCommonInformation", "information", "常用信息");
        route("collectionProvider", "/openMyCollection", "collection", "我的收藏");
        route("luckyMoneyProvider", "/openSendRedPacket", "redPacket", "发红包");
    }

    private static void route(String host, String path, final String mode, final String label) {
        AndroidRouter.register("toon", host, path, new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                Context context = (Context) params.get("context");
                Intent intent = new Intent(context, ModuleScreenActivity.class).putExtra("mode", mode).putExtra("label", label);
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

    private String mMode;
    private final List<String> mRows = new ArrayList<>();
    /** The answer of each row: a recommendation body or a collection, as JSON. */
    private final List<String> mAnswers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standin_module_screen);
        mMode = getIntent().getStringExtra("mode");
        StringBuilder text = new StringBuilder(getIntent().getStringExtra("label")).append("（替身）");
        for (String key : getIntent().getExtras().keySet()) {
            if (!key.equals("mode") && !key.equals("label")) {
                text.append('\n').append(key).append(": ").append(getIntent().getExtras().get(key));
            }
        }
        ((TextView) findViewById(R.id.standin_text)).setText(text);
        boolean typed = !mMode.equals("show") && !mMode.equals("card") && !mMode.equals("collection");
        findViewById(R.id.standin_input).setVisibility(typed ? View.VISIBLE : View.GONE);
        ((EditText) findViewById(R.id.standin_input)).setHint(mMode.equals("location") ? "名称 纬度 经度" : getIntent().getStringExtra("label"));
        findViewById(R.id.standin_ok).setVisibility(typed ? View.VISIBLE : View.GONE);
        findViewById(R.id.standin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerTyped(((EditText) findViewById(R.id.standin_input)).getText().toString());
            }
        });
        if (mMode.equals("card")) {
            for (TNPFeed feed : new ContactChoosePeopleModel().getContacts(getIntent().getStringExtra("myFeedId"))) {
                // a recommendation of the contact's person card (type 1)
                JsonObject body = new JsonObject();
                body.addProperty("feedId", feed.getFeedId());
                body.addProperty("recId", feed.getFeedId());
                body.addProperty("type", "1");
                body.addProperty("nick", feed.getTitle());
                body.addProperty("desc", feed.getSubtitle());
                mRows.add(feed.getTitle());
                mAnswers.add(body.toString());
            }
            showRows();
        } else if (mMode.equals("collection")) {
            loadCollections();
        }
    }

    private void answerTyped(String typed) {
        Intent data = new Intent();
        if (mMode.equals("location")) {
            String[] parts = typed.split(" ");
            PluginMapLocationBean location = new PluginMapLocationBean();
            location.setLocation(parts[0]);
            location.setLatitude(Double.parseDouble(parts[1]));
            location.setLongitude(Double.parseDouble(parts[2]));
            answer(1500, data.putExtra("mapLocationBean", location));
        } else if (mMode.equals("position")) {
            TNPUserCommonPosition position = new TNPUserCommonPosition();
            position.setLocationDetail(typed);
            answer(RESULT_OK, data.putExtra("tnpUserCommonLocations", position));
        } else if (mMode.equals("information")) {
            TNPUserCommonInfo info = new TNPUserCommonInfo();
            info.setContent(typed);
            answer(RESULT_OK, data.putExtra("commonInformationBean", info));
        } else {
            ChatRichTextBean packet = new ChatRichTextBean();
            packet.setName("红包");
            packet.setTitle(typed);
            answer(RESULT_OK, data.putExtra("resultPacketParam", packet));
        }
    }

    private void loadCollections() {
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
                            mRows.add(collection.getAsJsonObject().get("content").getAsString());
                            mAnswers.add(collection.toString());
                        }
                        showRows();
                    }
                });
    }

    private void showRows() {
        RecyclerView list = (RecyclerView) findViewById(R.id.standin_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerAdapterWrapper(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRows) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answer(RESULT_OK, new Intent().putExtra(mMode.equals("card") ? "msgBody" : "collectionBean", mAnswers.get(position)));
                    }
                });
                return row;
            }
        }));
    }

    private void answer(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}

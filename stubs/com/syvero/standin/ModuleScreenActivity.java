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
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toon.business.contact.adapter.RecyclerAdapterWrapper;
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
    private final List<Object> mItems = new ArrayList<>();
    private RecyclerView mList;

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
        String[] hints = hints();
        int[] inputs = {R.id.standin_input1, R.id.standin_input2, R.id.standin_input3};
        for (int i = 0; i < inputs.length; i++) {
            findViewById(inputs[i]).setVisibility(i < hints.length ? View.VISIBLE : View.GONE);
            ((EditText) findViewById(inputs[i])).setHint(i < hints.length ? hints[i] : "");
        }
        findViewById(R.id.standin_ok).setVisibility(hints.length > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.standin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerTyped();
            }
        });
        mList = (RecyclerView) findViewById(R.id.standin_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        if ("card".equals(mMode)) {
            for (TNPFeed feed : new ContactChoosePeopleModel().getContacts(getIntent().getStringExtra("myFeedId"))) {
                mRows.add(feed.getTitle() + "  " + feed.getSubtitle());
                mItems.add(feed);
            }
            showRows();
        } else if ("collection".equals(mMode)) {
            loadCollections();
        }
    }

    private String[] hints() {
        switch (mMode) {
            case "location":
                return new String[]{"地点名称", "纬度", "经度"};
            case "position":
                return new String[]{"地址"};
            case "information":
                return new String[]{"信息内容"};
            case "redPacket":
                return new String[]{"祝福语"};
            default:
                return new String[0];
        }
    }

    private String typed(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void answerTyped() {
        switch (mMode) {
            case "location":
                PluginMapLocationBean location = new PluginMapLocationBean();
                location.setLocation(typed(R.id.standin_input1));
                location.setLatitude(Double.parseDouble(typed(R.id.standin_input2)));
                location.setLongitude(Double.parseDouble(typed(R.id.standin_input3)));
                answer(1500, new Intent().putExtra("mapLocationBean", location));
                break;
            case "position":
                TNPUserCommonPosition position = new TNPUserCommonPosition();
                position.setLocationDetail(typed(R.id.standin_input1));
                answer(RESULT_OK, new Intent().putExtra("tnpUserCommonLocations", position));
                break;
            case "information":
                TNPUserCommonInfo info = new TNPUserCommonInfo();
                info.setContent(typed(R.id.standin_input1));
                answer(RESULT_OK, new Intent().putExtra("commonInformationBean", info));
                break;
            default:
                ChatRichTextBean packet = new ChatRichTextBean();
                packet.setName("红包");
                packet.setTitle(typed(R.id.standin_input1));
                answer(RESULT_OK, new Intent().putExtra("resultPacketParam", packet));
                break;
        }
    }

    private void answerRow(int position) {
        if ("card".equals(mMode)) {
            // a recommendation of the contact's person card (type 1)
            TNPFeed feed = (TNPFeed) mItems.get(position);
            JsonObject body = new JsonObject();
            body.addProperty("feedId", feed.getFeedId());
            body.addProperty("recId", feed.getFeedId());
            body.addProperty("type", "1");
            body.addProperty("nick", feed.getTitle());
            body.addProperty("desc", feed.getSubtitle());
            body.addProperty("url", feed.getAvatarId());
            answer(RESULT_OK, new Intent().putExtra("msgBody", body.toString()));
        } else {
            answer(RESULT_OK, new Intent().putExtra("collectionBean", (String) mItems.get(position)));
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
                            mItems.add(collection.toString());
                        }
                        showRows();
                    }
                });
    }

    private void showRows() {
        mList.setAdapter(new RecyclerAdapterWrapper(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRows) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answerRow(position);
                    }
                });
                return row;
            }
        }));
    }

    private void answer(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
        if (getIntent().getStringExtra("closeEnterAnim") != null) {
            overridePendingTransition(Integer.parseInt(getIntent().getStringExtra("closeEnterAnim")),
                    Integer.parseInt(getIntent().getStringExtra("closeExitAnim")));
        }
    }
}

package com.syvero.toon.message.chat.ipanel;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.message.chat.customviews.WrapGridView;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;
import com.toon.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The chat's apps, as the back-end lists them for the chat's kind; a tap sends panel 5.
 */
class PanelAppView extends BasePanel {

    private static final int PAGE_COUNT = 8;
    private final List<ItemApp> mApps = new ArrayList<>();

    PanelAppView(Context context, int chatType, OnPanelItemClickListener listener) {
        super(context);
        setOnPanelItemClickListener(listener);
        ToonServiceRxWrapper.getInstance().addPostJsonRequest("https://app.syvero.example", "/app/chatApps",
                Collections.singletonMap("chatType", chatType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<MetaBean, Object>>() {
                    @Override
                    public void call(Pair<MetaBean, Object> pair) {
                        if (pair.first.getCode() == 0) {
                            for (ItemApp.AppEntity entity : new Gson().<List<ItemApp.AppEntity>>fromJson((JsonElement) pair.second,
                                    new TypeToken<List<ItemApp.AppEntity>>() {}.getType())) {
                                mApps.add(new ItemApp(entity));
                            }
                            obtainView();
                            refresh();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    public List<View> buildGridViews() {
        List<View> pages = new ArrayList<>();
        for (int page = 0; page < getPageSize(mApps.size(), PAGE_COUNT); page++) {
            final List<ItemApp> apps = mApps.subList(page * PAGE_COUNT, Math.min(mApps.size(), (page + 1) * PAGE_COUNT));
            WrapGridView grid = new WrapGridView(getContext());
            grid.setNumColumns(4);
            grid.setAdapter(new ArrayAdapter<ItemApp>(getContext(), 0, apps) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.item_message_panel, null);
                    }
                    ((ImageView) convertView.findViewById(R.id.panel_view)).setImageResource(R.drawable.panel_function_icon);
                    ((TextView) convertView.findViewById(R.id.panel_text)).setText(getItem(position).getEntity().getAppName());
                    return convertView;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getOnPanelItemClickListener().onPanelItemClick(5, position, apps.get(position), -1, "");
                }
            });
            pages.add(grid);
        }
        return pages;
    }

    @Override
    protected RelativeLayout.LayoutParams getViewPageLayoutParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}

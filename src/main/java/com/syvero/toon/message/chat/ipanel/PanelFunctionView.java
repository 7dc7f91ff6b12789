/*
 * Builds the paged grid of function buttons for the chat input panel and passes taps on to the
 * panel listener. buildGridViews reads the function list as JSON from shared preferences, choosing
 * the group or single list by mIsGroup, and falls back to the default list when nothing usable is
 * read. It stores the list in mTotalDatas and builds one WrapGridView per page. Each grid gets a
 * PluginGridViewAdapter over its own slice of at most eight beans, with this view as click
 * handler. setIsGroup must be called before buildGridViews for the group list to be read.
 */
package com.syvero.toon.message.chat.ipanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.customviews.WrapGridView;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;
import com.syvero.toon.message.chat.utils.MessageInputExtensibleUtils;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.notification.utils.NoticeFastClickUtils;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.tangxiaolv.router.Resolve;
import com.toon.im.R;
import com.toon.im.utils.log.IMLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PanelFunctionView extends BasePanel implements AdapterView.OnItemClickListener {
    private static final String TAG = PanelFunctionView.class.getSimpleName();
    /**
     * Four columns and eight items per page give at most two rows on a full page.
     */
    private static final int DEFAULT_NUM_COLUMNS = 4;
    private static final int DEFAULT_PAGE_COUNT = 8;
    /**
     * Full list from the last buildGridViews call; pages slice it by index, so it must be filled
     * before getCurrentGridViewData runs.
     */
    private List<ExtensibleMessageInputBean> mTotalDatas;
    private Context mContext;
    /**
     * Picks which stored list buildGridViews reads; stays false until setIsGroup changes it.
     */
    private boolean mIsGroup = false;

    public PanelFunctionView(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets mContext, which onItemClick uses for the network check and the
     * dialog.
     */
    public PanelFunctionView(Context context, OnPanelItemClickListener listener) {
        this(context);
        mContext = context;
        setOnPanelItemClickListener(listener);

    }

    @Override
    public List<View> buildGridViews() {

        List<ExtensibleMessageInputBean> dataList = null;
        // Any read or parse error is only logged, so dataList stays null and the default list is
        // used below.
        try{
            String funcString = MessageInputExtensibleUtils.getExtensibleMessageInputDataListFromSp(mIsGroup);
            if (!TextUtils.isEmpty(funcString)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ExtensibleMessageInputBean>>() {}.getType();
                dataList = (List<ExtensibleMessageInputBean>) NBSGsonInstrumentation.fromJson(gson, funcString, type);
            }
        }catch (Exception e){
            IMLog.log_i(TAG, "sp get data is Exception: " + e.getMessage());
        }
        // An empty JSON array counts the same as missing data.
        if (dataList == null || dataList.size() == 0){
            //sp读取不到数据
            dataList = MessageInputExtensibleUtils.getDefaultFunctionDataList(getContext());
        }
        if (mTotalDatas == null){
            mTotalDatas = new ArrayList<>();
        }
        // The list is cleared and refilled, so each call rebuilds it from scratch instead of
        // appending.
        mTotalDatas.clear();
        mTotalDatas.addAll(dataList);
        List<View> list = new ArrayList<>();
        // Page count comes from BasePanel.getPageSize with eight items per page, and one grid is
        // built for each page index.
        int pageSize = getPageSize(mTotalDatas.size(), DEFAULT_PAGE_COUNT);
        for (int i=0; i < pageSize; i++){
            list.add(getViewPagerItem(i));
        }
        return list;
    }

    @Override
    protected RelativeLayout.LayoutParams getViewPageLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    private GridView getViewPagerItem(int position){
        WrapGridView gv = new WrapGridView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        gv.setLayoutParams(params);
        gv.setVerticalSpacing(ScreenUtil.dp2px(4));
        gv.setNumColumns(DEFAULT_NUM_COLUMNS);
        gv.setVerticalScrollBarEnabled(false);
        gv.setHorizontalScrollBarEnabled(false);
        gv.setSelector(android.R.color.transparent);
        // Each page gets its own adapter over a fresh slice taken from mTotalDatas at build time.
        gv.setAdapter(new PluginGridViewAdapter(getContext(), getCurrentGridViewData(position)));
        gv.setOnItemClickListener(this);
        return gv;
    }

    /**
     * Returns the beans for one page as a new list, leaving mTotalDatas unchanged.
     */
    public List<ExtensibleMessageInputBean> getCurrentGridViewData(int currentPage) {
        List<ExtensibleMessageInputBean> list = new ArrayList<ExtensibleMessageInputBean>();
        int start = currentPage * DEFAULT_PAGE_COUNT;
        int end = start + DEFAULT_PAGE_COUNT;

        // Clamping keeps the last page short. With 10 items, page 1 gives start 8 and end 16
        // clamped to 10, so items 8 and 9. A page past the end gives start at or above end and an
        // empty list.
        if (end > mTotalDatas.size()) {
            end = mTotalDatas.size();
        }
        for (int i = start; i < end; i++) {
            list.add(mTotalDatas.get(i));
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every return path below calls onItemClickExit to pair with this enter call.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // When there is no network, a notice dialog is shown, and handling then continues with the
        // checks below.
        if(!NetWorkUtils.isNetworkAvailable(mContext)){
            MessageModel.getInstance().showDialogWithNoTitle(mContext, mContext.getString(R.string.call_no_network), "",
                    mContext.getString(R.string.confirm), new Resolve<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            switch (integer) {
                                case 1:
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
        // A tap judged too fast for this position clears the stored click time and is dropped.
        if (NoticeFastClickUtils.isFastDoubleClick(position)) {
            NoticeFastClickUtils.clearLastClickTime();
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        // The first argument tags the source panel: this view sends FUNCTION and PanelPhotoView sends PHOTO.
        if(getOnPanelItemClickListener() != null){
            String talker = SharedPreferencesUtils.getInstance().getTalkerID();
            // When a single ID is stored and no feed is found for the current talker, a prompt is
            // shown and the click is not forwarded.
            if(SharedPreferencesUtils.getInstance().getSingleID() != null && MessageModel.getInstance().getFeedByFeedId(talker) == null){
                ToastUtil.showTextViewPrompt("请先交换名片");
                NBSEventTraceEngine.onItemClickExit();
                return;
            }
            // position is relative to the clicked page, so take the bean from that page's adapter
            getOnPanelItemClickListener().onPanelItemClick(PanelFactory.FUNCTION, position, (ExtensibleMessageInputBean) adapterView.getItemAtPosition(position), -1, "");
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Takes effect on the next buildGridViews call.
     */
    public void setIsGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }

    /**
     * Adapter for one page's beans, binding each bean's title and icon into item_message_panel
     * views.
     */
    public static class PluginGridViewAdapter extends BaseAdapter {

        private List<ExtensibleMessageInputBean> mBeans;
        private Context mContext;

        public PluginGridViewAdapter(Context context, List<ExtensibleMessageInputBean> datas){
            this.mContext = context;
            this.mBeans = datas;
        }

        @Override
        public int getCount() {
            // Yields the list size in both branches, so an empty list gives 0.
            return mBeans.isEmpty() ? 0 : mBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            return mBeans.isEmpty() ? null : mBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExtensibleMessageInputBean bean = mBeans.get(position);
            // A recycled view is reused, and a new one is inflated only when the grid has none to
            // give.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_message_panel, null);
            }
            ImageView imageView = convertView.findViewById(R.id.panel_view);
            if(bean != null){
                TextView textView = convertView.findViewById(R.id.panel_text);
                textView.setText(bean.getTitle());
                // Beans without a prebuilt selector get one built from their highlight and normal
                // values each time they are bound.
                if(bean.getSelectorDrawable() == null){
                    imageView.setImageDrawable(MessageInputExtensibleUtils.buildSelectorDrawable(bean.getHighlight(), bean.getNormal()));
                }else{
                    imageView.setImageDrawable(bean.getSelectorDrawable());
                }
            }

            return convertView;
        }
    }
}

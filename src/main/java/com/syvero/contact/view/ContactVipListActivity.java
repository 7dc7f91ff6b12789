/*
 * Shows the VIP contacts of one feed and lets the user open, add or delete them, with this view
 * and a ContactVipListPresenter calling each other through ContactVipListContract. The feed id is
 * read from the launch intent, given to the presenter when it is built, and passed again on every
 * resume, so the list reloads whenever the screen comes back to the front. The presenter pushes
 * results back through setListViewData, showEmptyData, showToast and the loading-dialog methods.
 * Tapping a row hands that feed to the presenter, a long press asks before deleting it, and
 * closeActivity returns a feed to the caller as the result.
 */
package com.syvero.contact.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.syvero.contact.R;
import com.syvero.contact.adapter.ContactVipAdapter;
import com.syvero.contact.config.ContactConfig;
import com.syvero.contact.contract.ContactVipListContract;
import com.syvero.contact.presenter.ContactVipListPresenter;
import com.syvero.contact.router.ViewModuleRouter;
import com.syvero.toon.business.contact.adapter.RecyclerAdapterWrapper;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.disposal.ui.ClassifyRecyclerView;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.Resolve;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ContactVipListActivity extends BaseTitleActivity implements View.OnClickListener, ContactVipListContract.View {

    /**
     * Stays "-1" only when the intent has no extras; if extras exist but hold no "feedId",
     * getStringExtra returns null and that null replaces it.
     */
    private String mCurrentFeedId = "-1";
    private View mView;
    private RelativeLayout mEmptyView;
    private ClassifyRecyclerView mRecyclerView;
    private TextView mEmptyTitle;
    private ImageView mEmptyIcon;
    private ContactVipAdapter mAdapter;
    private RecyclerAdapterWrapper recyclerAdapterWrapper;
    private ContactVipListContract.Presenter mPresenter;
    private ViewModuleRouter viewModuleRouter;
    /**
     * Reused for every delete prompt, and cleared and refilled each time, so index 0 is always
     * delete and index 1 is cancel.
     */
    private List<String> dialogStrList;
    /**
     * Looks up the tapped row in the adapter; a null feed, or a presenter already cleared by
     * onDestroy, makes the tap do nothing.
     */
    private AdapterView.OnItemClickListener mAdapterItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            TNPFeed feed = (TNPFeed) mAdapter.getItem(position);
            if (feed != null && mPresenter != null) {
                mPresenter.setSelectedListItem(feed);
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    };

    /**
     * The mView check makes long presses after onDestroy do nothing; returning true marks the long
     * press as handled.
     */
    AdapterView.OnItemLongClickListener mAdapterItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (mView != null) {
                if (mAdapter.getList().get(position) != null)
                    warnDelVipContact(mAdapter.getList().get(position));
            }
            return true;
        }
    };

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        if (getIntent() != null && getIntent().getExtras() != null) {
            mCurrentFeedId = getIntent().getStringExtra("feedId");
        }
        mPresenter = new ContactVipListPresenter(this, mCurrentFeedId);
        viewModuleRouter = new ViewModuleRouter();
        dialogStrList = new ArrayList<>();
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // The presenter is expected to close this dialog through closeLoadingDialog once loading
        // ends.
        this.showLoadingDialog(true, this.getResources().getString(R.string.contact_loading));
    }

    @Override
    public Header onCreateHeader(RelativeLayout relativeLayout) {
        Header.Builder builder = new Header.Builder(this, relativeLayout);
        builder.setTitle(this.getString(R.string.contact_vip_title));
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ContactVipListActivity.this.finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        builder.setNormalIcon(R.drawable.icon_contact_vip_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mPresenter.openAddVipContactActivity();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // Builds the views that setListViewData and showEmptyData use, so the content view has to
        // exist before the presenter delivers data.
        initView();
        return mView;
    }

    private void initView() {
        mView = View.inflate(this, R.layout.activity_contact_vip_list_view, null);

        mRecyclerView = mView.findViewById(R.id.lv_contact_list_contact);
        mRecyclerView.showLetterView(false);

        mEmptyView = mView.findViewById(R.id.rl_contact_list_empty);
        mEmptyTitle = mView.findViewById(R.id.tv_contact_list_empty);
        mEmptyIcon = mView.findViewById(R.id.iv_contact_list_empty);
    }

    @Override
    public void setViewListener() {
        super.setViewListener();
        // The presenter registers its refresh receiver only after the views and listeners are
        // ready.
        mPresenter.setRefreshFrameReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every later resume, so the list is fetched again after
        // returning from other screens.
        mPresenter.loadData(mCurrentFeedId);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the trace calls run here; clicks on this listener do nothing else.
        NBSEventTraceEngine.onClickEventExit();
    }

    public void warnDelVipContact(final TNPFeed feed) {
        dialogStrList.clear();
        dialogStrList.add(this.getResources().getString(R.string.delete));
        dialogStrList.add(this.getResources().getString(R.string.cancel));
        // The callback gets the index of the chosen entry; only 0 (delete) with a non-null feed
        // asks the presenter to delete it for the current feed id.
        viewModuleRouter.dialogOperate(this, dialogStrList, null, 0, false, new Resolve<Integer>() {
            @Override
            public void call(Integer data) {
                // index 0 is the "delete" entry
                if (data == 0) {
                    if (feed != null) {

                        mPresenter.delVipContact(feed, mCurrentFeedId);
                    }
                }
            }
        });
    }

    @Override
    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    @Override
    public void closeLoadingDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void setListViewData(List<TNPFeed> dataList) {
        // Switches back from the empty state when data arrives after showEmptyData hid the list.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        // The adapter and its listeners are set up only on the first delivery; later deliveries
        // only swap the list, so the listeners stay attached.
        if (mAdapter == null) {
            mAdapter = new ContactVipAdapter(this, dataList);
            mAdapter.setOnItemClickListener(mAdapterItemClick);
            mAdapter.setOnItemLongClickListener(mAdapterItemLongClick);
            mAdapter.setChangeBackground(true);
            setListAdapter(mAdapter);
        } else {
            mAdapter.replaceList(dataList);
        }
    }

    public void setListAdapter(ContactVipAdapter adapterProxy) {
        // The wrapper is created once and then reused, so a later call with another adapter would
        // keep showing the first one.
        if (recyclerAdapterWrapper == null)
            recyclerAdapterWrapper = new RecyclerAdapterWrapper(adapterProxy);
        mRecyclerView.setWrapperAdapter(recyclerAdapterWrapper);
    }

    @Override
    public void showEmptyData() {
        // Hides the list and shows the empty icon and text; setListViewData undoes this on the
        // next non-empty delivery.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        setBitmapResource(mEmptyIcon, R.drawable.icon_contact_vip_empty);
        mEmptyTitle.setText(R.string.contact_no_data);
    }

    private void setBitmapResource(ImageView imageView, int drawableId) {
        imageView.setImageResource(drawableId);
    }


    @Override
    public void showToast(String msg) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showTextViewPrompt(this, msg);
        }
    }

    @Override
    public void closeActivity(Object obj) {
        // The object is cast to TNPFeed and returned with RESULT_OK under CONTACT_FEED before the
        // screen closes.
        TNPFeed tnpFeed = (TNPFeed) obj;
        Intent intent = new Intent();
        intent.putExtra(ContactConfig.CONTACT_FEED, tnpFeed);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setPresenter(ContactVipListContract.Presenter presenter) {
        // Replaces the presenter built in initDataFromFront, and every later call goes to the new
        // one.
        this.mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mView and mPresenter are nulled after the presenter is destroyed, so any late item click
        // or long press finds them null and does nothing.
        mView = null;
        mPresenter.onDestroyPresenter();
        mPresenter = null;
    }
}

/*
 * Edits the remark name shown for one friend. It reads the owner card id, the friend card id and
 * the current remark from the intent, and prefills an input capped at 20 units by
 * EditTextLengthFilter. Confirm sends both ids, the old remark and the typed text to the
 * presenter's checkRemark. The group row asks the presenter to open group labels.
 * onCreateContentView reads mRemarkName for the prefill, so it depends on initDataFromFront having
 * run first. Back hides the keyboard and finishes the screen only after a 100 ms delayed Handler
 * message.
 */
package com.syvero.contact.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.syvero.contact.R;
import com.syvero.contact.contract.ContactFriendRemarkContract;
import com.syvero.contact.model.ContactFriendDBModel;
import com.syvero.contact.model.ContactNetworkModel;
import com.syvero.contact.presenter.ContactFriendRemarkPresenter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.disposal.ui.EditTextWithDel;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.EditTextLengthFilter;
import com.syvero.toon.common.utils.SysUtils;
import com.syvero.toon.common.utils.ToastUtil;

@NBSInstrumented
public class ContactFriendRemarkActivity extends BaseTitleActivity implements View.OnClickListener,
        ContactFriendRemarkContract.View {
    private View mView;
    private String mFeedId;
    private String mFriendFeedId;
    private String mRemarkName;
    private EditTextWithDel mRemarkValue;
    private LinearLayout mGroupLayout;
    private ContactFriendRemarkContract.Presenter mPresenter;
    /**
     * The maximum passed to EditTextLengthFilter, together with the prompt string the filter
     * shows.
     */
    private int mEditTextLength = 20;
    /**
     * Delay in milliseconds between hiding the keyboard and finishing, used by the back button.
     */
    private int delayed = 100;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.contact_friend_remark_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去掉焦点并隐藏软键盘，延迟关闭页面
                mRemarkValue.setFocusable(false);
                mRemarkValue.clearFocus();
                SysUtils.dismissKeyBoard(ContactFriendRemarkActivity.this);
                handler.sendEmptyMessageDelayed(0, delayed);
            }
        });
        builder.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the remark the screen opened with and the current text go to the presenter,
                // which decides what happens next.
                mPresenter.checkRemark(mFeedId, mFriendFeedId, mRemarkName, mRemarkValue.getText().toString());
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // The presenter is built here with a network model and a database model, before any click
        // can reach it.
        mPresenter = new ContactFriendRemarkPresenter(this, new ContactNetworkModel(), new ContactFriendDBModel());
        mView = View.inflate(this, R.layout.activity_contact_friend_remark, null);
        mRemarkValue = mView.findViewById(R.id.et_contact_friend_remark);
        // The cursor stays hidden until the field is tapped; onClick turns it on.
        mRemarkValue.setCursorVisible(false);
        if (!TextUtils.isEmpty(mRemarkName)) {
            mRemarkValue.setText(mRemarkName);
            // The caret goes to the end of the prefilled text, for example a three-character
            // remark gives selection 3.
            mRemarkValue.setSelection(mRemarkName.length());
        }
        mRemarkValue.setFilters(new InputFilter[]{new EditTextLengthFilter(this, mEditTextLength, getResources()
                .getString(R.string.contact_friend_remark_max_new))});
        mGroupLayout = mView.findViewById(R.id.ll_contact_group_name);
        mGroupLayout.setOnClickListener(this);
        // 点击后直接弹出软键盘，设置焦点
        mRemarkValue.setOnClickListener(this);

        return mView;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        if (getIntent() != null && getIntent().getExtras() != null) {
            mFeedId = getIntent().getStringExtra("feedId");
            mFriendFeedId = getIntent().getStringExtra("friendFeedId");
            mRemarkName = getIntent().getStringExtra("friendRemark");
        }

    }

    @Override
    public void onClick(View v) {
        // One listener serves both views and branches on the clicked view's id.
        if (v.getId() == R.id.ll_contact_group_name) {
            mPresenter.openGroupLabel(mFeedId, mFriendFeedId);
        } else if (v.getId() == R.id.et_contact_friend_remark) {
            mRemarkValue.setCursorVisible(true);
            mRemarkValue.requestFocus();
            // Tapping the field shows the cursor, focuses it and opens the soft keyboard for it.
            SysUtils.showSoftInput(this, mRemarkValue);
        }
    }

    @Override
    public void showToast(String toastMessage) {
        ToastUtil.showTextViewPrompt(this, toastMessage);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setPresenter(ContactFriendRemarkContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * dispatchMessage is overridden, so every message finishes the activity after normal dispatch,
     * whatever its what value. In this code only the back button's delayed message 0 is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            finishActivity();
        }
    };

    @Override
    protected void onDestroy() {
        // The presenter gets onDestroyPresenter before its reference is cleared. The other fields
        // are only set to null.
        super.onDestroy();
        if(mView!=null){
            mView=null;
        }
        if(mFeedId!=null){
            mFeedId=null;
        }
        if(mFriendFeedId!=null){
            mFriendFeedId=null;
        }
        if(mRemarkName!=null){
            mRemarkName=null;
        }
        if(mRemarkValue!=null){
            mRemarkValue=null;
        }
        if(mGroupLayout!=null){
            mGroupLayout=null;
        }
        if (mPresenter!=null) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
    }
}

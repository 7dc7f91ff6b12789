/*
 * Builds the screen in code as a vertical LinearLayout, with a RelativeLayout header container
 * above the content, and the content takes all the remaining height. Subclasses fill the header
 * and the content through the abstract factory methods, and the returned Header is kept for
 * getHeader. One ProgressDialog is created lazily, reused by every showLoadingDialog call and
 * dismissed in onDestroy.
 */
package com.syvero.toon.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.common.ui.view.Header;

/**
 * A screen with the app's header above its content. onCreate runs, in order:
 * initDataFromFront, onCreateHeader, onCreateContentView, initDataForActivity, setViewListener.
 */
public abstract class BaseTitleActivity extends PermissionActivity {

    protected Header mHeader;
    private Bundle mSavedInstanceState;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that hooks run later can read the restore state through getSavedInstanceState;
        // it is null on a fresh start.
        mSavedInstanceState = savedInstanceState;
        initDataFromFront();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout headerLayout = new RelativeLayout(this);
        root.addView(headerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeader = onCreateHeader(headerLayout);
        View content = onCreateContentView();
        if (content != null) {
            // Height 0 with weight 1 lets the content fill whatever height the header leaves. When
            // the content is null, the screen shows only the header.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // The view tree is attached only after both factory methods have run, so
        // initDataForActivity and setViewListener work with views that are already in the window.
        setContentView(root);
        initDataForActivity();
        setViewListener();
    }

    public void initDataFromFront() {
    }

    public abstract Header onCreateHeader(RelativeLayout container);

    public abstract View onCreateContentView();

    public void initDataForActivity() {
    }

    public void setViewListener() {
    }

    public Header getHeader() {
        return mHeader;
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(cancelable, null);
    }

    public void showLoadingDialog(boolean cancelable, String message) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
        }
        mLoadingDialog.setCancelable(cancelable);
        // Because the dialog is reused, a null message clears any text left from an earlier call.
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away.
        dismissLoadingDialog();
        super.onDestroy();
    }
}

/*
 * First step of a two-page password flow used to set, reset or modify a password; mPageType 0, 1
 * or 2 picks the title, tip and wording. initDataFromFront reads the account number, token and
 * page type from the launching intent. When the input view reports a complete entry, that entry is
 * forwarded with those values to SetPwdAgainActivity, which is started for result with request
 * code 25535. onActivityResult then reacts to what the second page returns: RESULT_OK closes this
 * page with RESULT_OK, 24435 clears the input and reopens the keyboard, and 24436 closes this
 * page. Back presses go through a confirmation dialog, and its confirm action either finishes the
 * page (modify) or opens the main screen after a delay.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.provider.MainProvider;
import com.syvero.toonauth.authentication.utils.InputMethodUtils;

/**
 * Description: 设置、重置和修改密码页面（第一次输入）
 */
@NBSInstrumented
public class SetPwdActivity extends BaseTitleActivity implements TraceFieldInterface {

    /**
     * Intent extra key for the account number; SetPwdAgainActivity uses the same key name, but
     * each page reads only its own intent.
     */
    private static final String AUTH_TOON_NUMBER = "auth_toon_number";//toon号

    /**
     * Differs from the token key in SetPwdAgainActivity; the token reaches the second page as a
     * method parameter, not through this key.
     */
    private static final String INTENT_PWD_TOKEN = "auth_pwdtoken";//安全凭证
    private OAuthPwdInputView mPasswordEt; //密码
    private String mToonNo;
    private String mPwdToken;

    private static final String INTENT_PAGE_TYPE = "intent_page_type";//页面类型
    /**
     * 0 = set (the default), 1 = reset, 2 = modify; any other value gets the set wording wherever
     * it is checked.
     */
    private int mPageType;
    private TextView mTipTv;
    public NBSTraceUnit _nbs_trace;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        String title = getResources().getString(R.string.set_pwd_title);
        if (mPageType == 1) {
            title = getResources().getString(R.string.reset_pwd_title);
        } else if (mPageType == 2) {
            title = getResources().getString(R.string.modify_pwd_title);
        }

        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter/exit tracing calls bracket the click body and must stay paired.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onBackPressed();
                NBSEventTraceEngine.onClickEventExit();
            }
        }).setTitle(title);
        return builder.build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the entry each time the page comes to the front, including on return from
        // SetPwdAgainActivity, so the user starts with an empty input.
        mPasswordEt.setText("");
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_setpwd, null);
        mPasswordEt = view.findViewById(R.id.et_password);
        mPasswordEt.setFocusable(true);
        mPasswordEt.setOnCompleteListener(new OAuthPwdInputView.onPasswordCompleteListener() {
            @Override
            public void onComplete(String content) {
                // The full entry is passed as-is; the second page's parameter order is password,
                // token, account number, page type.
                SetPwdAgainActivity.startActivity(SetPwdActivity.this, content, mPwdToken, mToonNo, mPageType);
            }
        });
        mTipTv = view.findViewById(R.id.tv_tip);
        // Only modify mode replaces the tip; set and reset keep the layout's default text.
        if (mPageType == 2) {//修改
            mTipTv.setText(getResources().getString(R.string.modify_pwd_tip));
        }
        //弹出软键盘
        showInputMethod();
        //点击空白，软键盘缩回
        view.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Tapping the background hides the keyboard using the decor view's window token;
                // the null check covers a missing input service.
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(), 0);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * Focus is taken at once, but the keyboard request is posted to run 500 ms later on a Handler
     * bound to the calling thread's looper.
     */
    private void showInputMethod() {
        mPasswordEt.setFocusable(true);
        mPasswordEt.setFocusableInTouchMode(true);
        mPasswordEt.requestFocus();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodUtils.showInputMethod(SetPwdActivity.this, mPasswordEt);
            }

        }, 500);
    }

    public static final void startActivity(Activity context, String toonnumber, String pwdToken) {
        // Defaults the page type to 0 (set).
        startActivity(context, toonnumber, pwdToken, 0);
    }


    /**
     * Needs an Activity because the page is started for result; the caller receives this page's
     * result under request code 25535.
     */
    public static final void startActivity(Activity context, String toonnumber, String pwdToken, int pageType) {
        Intent in = new Intent();
        in.setClass(context, SetPwdActivity.class);
        in.putExtra(AUTH_TOON_NUMBER, toonnumber);
        in.putExtra(INTENT_PWD_TOKEN, pwdToken);
        in.putExtra(INTENT_PAGE_TYPE, pageType);

        context.startActivityForResult(in, 25535);
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Without extras, all three fields keep their defaults: null strings and page type 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mToonNo = getIntent().getStringExtra(AUTH_TOON_NUMBER);
            mPwdToken = getIntent().getStringExtra(INTENT_PWD_TOKEN);
            mPageType = getIntent().getIntExtra(INTENT_PAGE_TYPE, 0); //默认是设置
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK counts only for the request code used to start SetPwdAgainActivity. The second
        // page sends it in modify mode after a successful save, so both pages close together.
        if (resultCode == Activity.RESULT_OK && requestCode == 25535) {
            //设置成功，结束本页
            setResult(Activity.RESULT_OK);
            finish();
        } else if (resultCode == 24435) {
            //两次输入不一致，清空后重新输入
            mPasswordEt.setText("");
            // Code 24435 arrives from the second page after a mismatch; the cleared input gets
            // focus and the keyboard again. Code 24436 arrives when the token is reported expired
            // and closes this page too. Neither code is checked against the request code.
            showInputMethod();
        } else if(resultCode == 24436) {
            //密码验证失效
            finish();
        }
    }

    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed by back or by tapping outside. Only confirm runs onBack;
        // cancel does nothing and leaves the user on the page. The message includes the verb from
        // getActionStr.
        AuthenticationResponseDialog dialog =
                new AuthenticationResponseDialog(this, false, "密码还未" + getActionStr() + "成功，确认要退出吗？", null, "确定",
                        new AuthenticationResponseDialog.OnDialogClickListener() {
                            @Override
                            public void doOk() {
                                onBack();
                            }

                            @Override
                            public void doCancle() {
                            }
                        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Maps mPageType to the verb for the exit message, using the same 0/1/2 split as the title.
     */
    private String getActionStr(){
        String actionStr = "设置";
        if (mPageType == 1) {
            actionStr = "重置";
        }else if(mPageType == 2){
            actionStr="修改";
        }
        return actionStr;
    }

    /**
     * Modify mode returns RESULT_OK to the caller and finishes. Set and reset do not finish this
     * page: they open the main activity through MainProvider with index 2 after a 1000 ms delay.
     */
    private void onBack() {
        if (mPageType == 2) {//修改密码直接返回前一界面
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            //设置或重置密码，退出回到主界面
            final MainProvider mainProvider = new MainProvider();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainProvider.openMainActivityFromMenu(SetPwdActivity.this, 2);
                }
            }, 1000);
        }
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports the event to the tracing agent before delegating to the
        // superclass.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

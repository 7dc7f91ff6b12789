/*
 * Second step of the password flow. The user enters the password again, and only an entry that
 * matches the first one (passed in by SetPwdActivity) is sent to SetPwdPresenter to be saved with
 * the account number and token. The presenter reports back through the SetPwdContract.View
 * methods: showErrorMsg clears the entry for another try, showDoPastDue returns 24436 so the first
 * page closes as well, and showSucc updates the cached real-name info and leaves the flow after
 * two seconds. A mismatch returns 24435 so the first page clears itself and asks again. mPageType
 * (0 set, 1 reset, 2 modify) picks titles, messages and where leaving leads.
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
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.contract.SetPwdContract;
import com.syvero.toonauth.authentication.presenter.SetPwdPresenter;
import com.syvero.toonauth.authentication.utils.CheckNetUtil;
import com.syvero.toonauth.authentication.utils.InputMethodUtils;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;

/**
 * Description: 设置、重置和修改密码页面（再次输入确认）
 */
@NBSInstrumented
public class SetPwdAgainActivity extends BaseTitleActivity implements SetPwdContract.View,TraceFieldInterface {

    /**
     * Key for the first entry; that value is only compared against, and the matching second entry
     * is what goes to the presenter.
     */
    private static final String INTENT_ONE_PWD = "intent_one_pwd";//第一次输入的密码
    private static final String AUTH_TOON_NUMBER = "auth_toon_number";//toon号

    /**
     * Token key for this page only; SetPwdActivity uses a different key name for its own token
     * extra.
     */
    private static final String INTENT_PWD_TOKEN = "intent_pwd_token";//安全凭证

    private static final String INTENT_PAGE_TYPE = "intent_page_type";//页面

    private OAuthPwdInputView mPasswordEt; //密码
    private String mToonNo;
    private String mOnePwdStr;
    private String mPasswordTokenStr;
    /**
     * Created in onCreateContentView; setPresenter is left empty, so this field is the only
     * presenter reference.
     */
    private SetPwdPresenter mPresenter;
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
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onBackPressed();
                NBSEventTraceEngine.onClickEventExit();
            }
        }).setTitle(title);
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // The presenter is built before the input listener is attached, so it exists when any
        // completion callback runs.
        mPresenter = new SetPwdPresenter(this);
        View view = View.inflate(this, R.layout.activity_setpwd_again, null);
        mPasswordEt = view.findViewById(R.id.et_password);
        mPasswordEt.setFocusable(true);
        mPasswordEt.setOnCompleteListener(new OAuthPwdInputView.onPasswordCompleteListener() {
            @Override
            public void onComplete(String content) {
                //再次密码校验。与第一次输入的密码交验是否一致
                if (mOnePwdStr.equals(content)) {
                    // equals is called on the first entry, so mOnePwdStr must have been read from
                    // the intent. On a match with network available, the entry goes to
                    // checkLockAndSavePassword with the account number and token; with no network,
                    // the entry is cleared to be typed again.
                    if (CheckNetUtil.getNetStatus(SetPwdAgainActivity.this)) {
                        mPresenter.checkLockAndSavePassword(content, mToonNo, mPasswordTokenStr);
                    } else {
                        mPasswordEt.setText("");
                    }
                } else {
                    // On a mismatch a prompt is shown. After 2000 ms this page returns 24435 and
                    // finishes, and SetPwdActivity handles that code by clearing its own input.
                    // The page stays open while the prompt shows.
                    ToastUtil.showTextViewPrompt(R.string.set_pwdagain_no_diff);//不一致
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setResult(24435);
                            finish();
                        }
                    }, 2000);
                }
            }
        });
        //弹出软键盘
        showInputMethod();
        mTipTv = view.findViewById(R.id.tv_tip);
        // Only modify mode replaces the tip text.
        if (mPageType == 2) {//修改界面
            mTipTv.setText(getResources().getString(R.string.modify_pwd_tip_again));
        }

        //点击空白，软键盘缩回
        view.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Tapping the background hides the keyboard using the decor view's window token,
                // guarded against a missing input service.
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
     * Focus is taken immediately; the keyboard request runs 500 ms later on a Handler bound to the
     * calling thread's looper.
     */
    private void showInputMethod() {
        mPasswordEt.setFocusable(true);
        mPasswordEt.setFocusableInTouchMode(true);
        mPasswordEt.requestFocus();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodUtils.showInputMethod(SetPwdAgainActivity.this, mPasswordEt);
            }

        }, 500);
    }

    /**
     * The parameter order is password, token, account number, which differs from
     * SetPwdActivity.startActivity; the page type defaults to 0.
     */
    public static final void startActivity(Activity context, String passwordTemp, String pwdToken, String toonnumber) {
        startActivity(context, passwordTemp, pwdToken, toonnumber, 0);
    }

    /**
     * Started for result with 25535, the same request code SetPwdActivity requires together with
     * RESULT_OK.
     */
    public static final void startActivity(Activity context, String passwordTemp, String pwdToken, String toonnumber, int pageType) {
        Intent in = new Intent();
        in.setClass(context, SetPwdAgainActivity.class);
        in.putExtra(AUTH_TOON_NUMBER, toonnumber);
        in.putExtra(INTENT_ONE_PWD, passwordTemp);
        in.putExtra(INTENT_PWD_TOKEN, pwdToken);
        in.putExtra(INTENT_PAGE_TYPE, pageType);

        context.startActivityForResult(in, 25535);
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Without extras, the strings stay null and the page type stays 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mToonNo = getIntent().getStringExtra(AUTH_TOON_NUMBER);
            mOnePwdStr = getIntent().getStringExtra(INTENT_ONE_PWD);
            mPasswordTokenStr = getIntent().getStringExtra(INTENT_PWD_TOKEN);
            mPageType = getIntent().getIntExtra(INTENT_PAGE_TYPE, 0); //默认是设置

        }
    }

    /**
     * Left empty; the presenter is created directly in onCreateContentView.
     */
    @Override
    public void setPresenter(SetPwdContract.Presenter presenter) {

    }

    @Override
    public Context getContext() {
        // Returns the activity itself, for the presenter's use as a Context.
        return SetPwdAgainActivity.this;
    }

    /**
     * Clears the entry so the confirmation can be typed again, then shows the given message.
     */
    @Override
    public void showErrorMsg(String errorMsg) {
        mPasswordEt.setText("");
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * After the toast, result 24436 makes SetPwdActivity finish as well, so both pages close.
     */
    @Override
    public void showDoPastDue(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        //凭证失效，通知上一页一起关闭
        setResult(24436);
        finish();
    }

    /**
     * The success message is picked by page type, like the title. If cached real-name info with
     * data exists, it is saved back with password flag "1"; otherwise nothing is written. onBack
     * runs 2000 ms later.
     */
    @Override
    public void showSucc() {
        String msg = getResources().getString(R.string.set_pwd_succ);
        if (mPageType == 1) {
            msg = getResources().getString(R.string.reset_pwd_succ);
        } else if (mPageType == 2) {
            msg = getResources().getString(R.string.modify_pwd_succ);
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // 置密码flag为1：已设置
        TNPUserNewAuditInfo auditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
        if (auditInfo != null && auditInfo.getData() != null) {
            auditInfo.getData().setPasswordFlag("1");
            RealNameAuthUtil.getInstance().saveRealNameInfo(auditInfo);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onBack();
            }
        }, 2000);
    }

    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {
        // Non-cancelable confirmation; only confirm runs onBack, and the verb in the message comes
        // from getActionStr.
        AuthenticationResponseDialog dialog =
                new AuthenticationResponseDialog(this, false, "密码还未"+getActionStr()+"成功,确认要退出吗？", null, "确定",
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
     * Same 0/1/2 verb mapping as in SetPwdActivity.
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
     * Modify mode returns RESULT_OK, which SetPwdActivity passes on before finishing too. Set and
     * reset call the router path /openMainActivityForFeedId at once, with index 2 and null feedId
     * and cardType, and do not finish this page.
     */
    private void onBack() {
        if (mPageType == 2) {//修改密码直接返回前一界面
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            //设置或重置密码，退出回到主界面
            HashMap<String, Object> params = new HashMap<>();
            params.put("context", getContext());
            params.put("index", 2);
            params.put("feedId", null);
            params.put("cardType", null);
            AndroidRouter.open("toon", "mainProvider",
                    "/openMainActivityForFeedId", params).call();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The lifecycle overrides report to the tracing agent first, then call the superclass.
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

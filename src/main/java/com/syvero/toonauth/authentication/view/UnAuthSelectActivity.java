/*
 * Lets a user without authentication pick a level: L1, one of two L2 routes (identity card with
 * face, or identity card with bank card), or L3. Each L1 or L2 tap reads the cached real-name
 * status and runs three gates in order: a network check, checkAuthing, and checkIsContinueAuth
 * with level code 0, 1 or 2. The matching authentication page opens only if all three gates pass.
 * The L3 entry shows a fixed dialog and starts no flow.
 */
package com.syvero.toonauth.authentication.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.utils.AuthCheckUtil;
import com.syvero.toonauth.authentication.utils.CheckNetUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;

/**
 * Description: 未认证用户选择认证方式：L1、L2（证件和脸 / 证件和银行卡）、L3
 */
@NBSInstrumented
public class UnAuthSelectActivity extends BaseTitleActivity implements View.OnClickListener,TraceFieldInterface {

    public NBSTraceUnit _nbs_trace;


    @Override
    public Header onCreateHeader(RelativeLayout container) {
        // The back arrow goes to onBackPressed with a fixed title; no page-type switch here.
        Header.Builder builder = new Header.Builder(this, container);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onBackPressed();
                NBSEventTraceEngine.onClickEventExit();
            }
        }).setTitle(R.string.auth_title);
        return builder.build();
    }

    /**
     * 创建内容视图
     *
     * @return View
     */
    @Override
    public View onCreateContentView() {
        // All four entries share this activity as their click listener, and onClick dispatches on
        // the view id.
        View view = View.inflate(this, R.layout.activity_authentication_select, null);
        view.findViewById(R.id.ll_l1).setOnClickListener(this);
        view.findViewById(R.id.rl_l2_bankcard).setOnClickListener(this);
        view.findViewById(R.id.rl_l2_checkface).setOnClickListener(this);
        view.findViewById(R.id.ll_l3).setOnClickListener(this);
        return view;
    }

    /**
     * Uses plain startActivity, so no result comes back; the source value is stored under
     * intent_from_where.
     */
    public static void startActivity(Context context, int fromwhere) {
        Intent in = new Intent();
        in.setClass(context, UnAuthSelectActivity.class);
        in.putExtra("intent_from_where", fromwhere); //置入来源
        context.startActivity(in);
    }

    /**
     * Empty: no intent extras are read into fields.
     */
    @Override
    public void initDataFromFront() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The status is read before the id check, so it is loaded even for the L3 tap, which does
        // not use it.
        TNPUserNewAuditStatus statusBody = RealNameAuthUtil.getInstance().readRealNameStatus();
        int id = v.getId();
        // checkAuthing blocks when it returns true, and checkIsContinueAuth blocks when it returns
        // false. Every early return calls onClickEventExit first so the trace enter and exit stay
        // paired.
        if (id == R.id.ll_l1) {// L1
            if (!CheckNetUtil.getNetStatus(this)) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if(AuthCheckUtil.checkAuthing(this,statusBody,false,getResources().getString(R.string.authentication_hint_unauthorized_audit))){
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            //判断是否可以继续认证
            if (!AuthCheckUtil.checkIsContinueAuth(this, statusBody, 0,null)) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // L1 and the face route both open NameIdCardAuthActivity with 0; the boolean is false
            // for L1 and true for the face route.
            NameIdCardAuthActivity.startActivity(UnAuthSelectActivity.this, 0, false);
        } else if (id == R.id.rl_l2_checkface) {// 证件和脸
            if (!CheckNetUtil.getNetStatus(this)) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if(AuthCheckUtil.checkAuthing(this,statusBody,false,getResources().getString(R.string.authentication_hint_unauthorized_audit))){
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            //判断是否可以继续认证
            if (!AuthCheckUtil.checkIsContinueAuth(this, statusBody, 1,null)) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            NameIdCardAuthActivity.startActivity(UnAuthSelectActivity.this, 0, true);
        } else if (id == R.id.rl_l2_bankcard) {  //证件和银行卡
            if (!CheckNetUtil.getNetStatus(this)) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if(AuthCheckUtil.checkAuthing(this,statusBody,false,getResources().getString(R.string.authentication_hint_unauthorized_audit))){
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // Level code 2 marks the bank card route, after 0 for L1 and 1 for the face route.
            if (!AuthCheckUtil.checkIsContinueAuth(this, statusBody, 2,null)) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            AuthenticationBankCardActivity.launch(this, 0, null, "", "0");
        } else if (id == R.id.ll_l3) {//L3
            // L3 only shows a non-cancelable dialog with its title and button text from resources
            // and a 17 dip title; no network or status checks run.
            AuthErrorDialog dialog = new AuthErrorDialog.Builder()
                    .setContext(this)
                    .setTitleStr(getResources().getString(R.string.authlevel_l3_title))
                    .setBtnStr(getResources().getString(R.string.authlevel_l3_ok))
                    .setTitleTextSizeForDip(17).build();
            dialog.setCancelable(false);
            dialog.show();
        }
        // Common exit for every path that does not return early, pairing the enter call at the
        // top.
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The lifecycle overrides report to the tracing agent before the superclass call.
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

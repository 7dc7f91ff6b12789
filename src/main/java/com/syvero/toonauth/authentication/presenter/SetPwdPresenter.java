/*
 * Saves a password by posting it, with the user's number and a security token, as a JSON body to
 * the auth service, then passes the answer to the view. The constructor registers the presenter
 * with the view, so creating it is enough to wire both sides. The request runs on the io scheduler
 * and its result arrives on the Android main thread, so the view methods are called on the UI
 * thread.
 */
package com.syvero.toonauth.authentication.presenter;

import android.support.v4.util.Pair;

import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.contract.SetPwdContract;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetPwdPresenter implements SetPwdContract.Presenter {

    private static final String AUTH_DOMAIN = "https://auth.citylink.example";
    private static final String SAVE_PASSWORD = "/api/auth/savePassword";
    /** 安全凭证已过期、安全凭证无效 */
    public static final int CODE_TOKEN_EXPIRED = 110001;
    public static final int CODE_TOKEN_INVALID = 110002;

    private final SetPwdContract.View mView;

    public SetPwdPresenter(SetPwdContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void checkLockAndSavePassword(String password, String toonNo, String pwdToken) {
        Map<String, String> request = new HashMap<>();
        request.put("password", password);
        request.put("toonNo", toonNo);
        request.put("pwdToken", pwdToken);
        ToonServiceRxWrapper.getInstance().addPostJsonRequest(AUTH_DOMAIN, SAVE_PASSWORD, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<MetaBean, Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and parsing failures end here. No meta code is available in
                        // that case, so a fixed localised message is shown instead of server text.
                        mView.showErrorMsg(mView.getContext().getString(R.string.set_pwd_fail));
                    }

                    @Override
                    public void onNext(Pair<MetaBean, Object> pair) {
                        int code = pair.first.getCode();
                        // Code 0 means the password was saved. Either token code, for example
                        // 110001, goes to showDoPastDue with the server's message. Any other code
                        // shows that message through showErrorMsg.
                        if (code == 0) {
                            mView.showSucc();
                        } else if (code == CODE_TOKEN_EXPIRED || code == CODE_TOKEN_INVALID) {
                            mView.showDoPastDue(pair.first.getMessage());
                        } else {
                            mView.showErrorMsg(pair.first.getMessage());
                        }
                    }
                });
    }
}

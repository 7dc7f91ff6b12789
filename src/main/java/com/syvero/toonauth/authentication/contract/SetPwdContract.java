/*
 * Couples the password screen (View) to the logic that saves the password (Presenter). The view
 * receives its presenter through setPresenter and learns the outcome through its show methods.
 */
package com.syvero.toonauth.authentication.contract;

import android.content.Context;

/**
 * 设置、重置和修改密码
 */
public interface SetPwdContract {

    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        void showErrorMsg(String errorMsg);

        /** 安全凭证失效 */
        void showDoPastDue(String errorMsg);

        void showSucc();
    }

    interface Presenter {
        /** 用安全凭证保存密码 */
        void checkLockAndSavePassword(String password, String toonNo, String pwdToken);
    }
}

package com.syvero.contact.contract;

import android.content.Context;

/**
 * The friend-remark screen and its presenter.
 */
public interface ContactFriendRemarkContract {

    interface View {
        void showToast(String toastMessage);

        void finishActivity();

        void setPresenter(Presenter presenter);

        Context getContext();
    }

    interface Presenter {
        /** Ends the screen when the remark is unchanged, otherwise saves the new one. */
        void checkRemark(String feedId, String friendFeedId, String oldRemark, String newRemark);

        /** Opens the friend's label screen. */
        void openGroupLabel(String feedId, String friendFeedId);

        void onDestroyPresenter();
    }
}

package com.syvero.contact.contract;

import android.content.Context;

import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * The VIP-contacts screen and its presenter.
 */
public interface ContactVipListContract {

    interface View {
        void showLoadingDialog();

        void closeLoadingDialog();

        void setListViewData(List<TNPFeed> dataList);

        void showEmptyData();

        void showToast(String msg);

        /** Hands the chosen feed back to the caller and closes. */
        void closeActivity(Object obj);

        void setPresenter(Presenter presenter);

        Context getContext();
    }

    interface Presenter {
        /** Shows the card's VIP contacts, or the empty view when it has none. */
        void loadData(String feedId);

        void setSelectedListItem(TNPFeed feed);

        /** Removes the feed's VIP mark for the card, then reloads. */
        void delVipContact(TNPFeed feed, String feedId);

        /** Reloads whenever the refresh Intent (ContactConfig.REFRESH_FRAME) comes through RxBus. */
        void setRefreshFrameReceiver();

        void openAddVipContactActivity();

        void onDestroyPresenter();
    }
}

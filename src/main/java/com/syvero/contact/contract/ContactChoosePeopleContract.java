package com.syvero.contact.contract;

import android.content.Context;
import android.content.Intent;

import com.syvero.toon.common.base.ClassifyBaseAdapter;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The choose-people screen and its presenter.
 */
public interface ContactChoosePeopleContract {

    interface View {

        void setPresenter(Presenter presenter);

        Context getContext();

        Intent getIntent();

        void showToast(String toastMessage);

        void showLoadingDialog(boolean cancelable);

        void dismissLoadingDialog();

        void setResult(int resultCode, Intent data);

        void finishActivity();

        /** The contacts in sections, the picked feeds and the sections of the contacts. */
        void showFeedList(List<TNPFeed> showList, List<TNPFeed> selectList,
                          ClassifyBaseAdapter.ContactsSectionIndexer sectionIndex, Map<String, Integer> sectionPositions,
                          Map<String, String> beanToSectionName);

        void showSearchResult(List<TNPFeed> showList, String key);
    }

    interface Presenter {

        void getData(int operateType, int groupChatOperate, String fromFeedId, ArrayList<String> selectIdList,
                     ArrayList<String> ignoreIdList, String singleChatFriendId, boolean isLimitLeast);

        /** The friend of the single chat that a group is made from: picked and kept picked. */
        void addSingleChatFriendData(String singleChatFriendId, String fromFeedId);

        void loadData();

        /** Picks or unpicks a row: by position in the main list, or the feed itself from the search list. */
        void onItemClickMainList(boolean isSearch, int position, TNPFeed feed);

        void onItemClickSelectList(TNPFeed feed);

        void searchFeedList(String key);

        /** Whether the picks allow confirming. */
        boolean isNextStep();

        void setCommonResult();

        void setDynamicResult();

        void openGroupChat();

        void groupChatInvite();

        void onDestroyPresenter();
    }
}

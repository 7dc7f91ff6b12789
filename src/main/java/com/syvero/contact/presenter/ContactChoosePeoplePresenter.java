/*
 * Holds the state of one choose-people screen. getData stores the card, the preset picks and the
 * ignore list, and loadData must come after it, because it reads those fields on an io thread. The
 * contacts come back sorted by section and pinyin, buildSections derives the indexer and maps from
 * that order, and refresh pushes list, picks and sections to the view. Taps toggle feeds in
 * mSelectMap. Confirming either returns the picks in the result Intent, or creates or joins a
 * back-end group chat, stores it and opens its chat.
 */
package com.syvero.contact.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.syvero.contact.R;
import com.syvero.contact.contract.ContactChoosePeopleContract;
import com.syvero.contact.model.ContactChoosePeopleModel;
import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.common.base.ClassifyBaseAdapter;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.AndroidRouter;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Picks contacts of one card. The operate type decides what confirming does: 0 makes a group chat,
 * 2 makes one from a single chat, 3 adds members to the group chat of the "group_chat_id" extra,
 * 8 returns the picked ids, any other type the picked feeds.
 */
public class ContactChoosePeoplePresenter implements ContactChoosePeopleContract.Presenter {

    /**
     * Intent extra with the id of the group chat that groupChatInvite invites into.
     */
    public static final String GROUP_CHAT_ID = "group_chat_id";
    /**
     * Result extras: setDynamicResult returns the picked ids under SELECT_MEMBER_IDS, and
     * setCommonResult returns the picked feeds under SELECT_MEMBER_FEEDS.
     */
    public static final String SELECT_MEMBER_IDS = "al_select_members_cardIds";
    public static final String SELECT_MEMBER_FEEDS = "al_select_members_feeds";
    /**
     * Section for titles whose first letter is not A to Z, including null or empty titles.
     */
    private static final String SECTION_OTHERS = "#";

    private final ContactChoosePeopleContract.View mView;
    private final ContactChoosePeopleModel mModel = new ContactChoosePeopleModel();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private int mOperateType;
    private String mFromFeedId;
    private List<String> mSelectIdList;
    private List<String> mIgnoreIdList;
    private String mSingleChatFriendId;
    private boolean mIsLimitLeast;
    private List<TNPFeed> mShowList = new ArrayList<>();
    /**
     * Picks keyed by feed id. Insertion order keeps the strip and the returned lists in pick
     * order, starting with the preset ids and then the single-chat friend.
     */
    private final Map<String, TNPFeed> mSelectMap = new LinkedHashMap<>();
    private ClassifyBaseAdapter.ContactsSectionIndexer mSectionIndexer;
    /**
     * Maps each section letter to the index of its first row in mShowList. The map is rebuilt by
     * buildSections.
     */
    private final Map<String, Integer> mSectionPositions = new HashMap<>();
    /**
     * Maps each feed id to its section letter.
     */
    private final Map<String, String> mSectionNames = new HashMap<>();

    public ContactChoosePeoplePresenter(ContactChoosePeopleContract.View view) {
        mView = view;
    }

    @Override
    public void getData(int operateType, int groupChatOperate, String fromFeedId, ArrayList<String> selectIdList,
                        ArrayList<String> ignoreIdList, String singleChatFriendId, boolean isLimitLeast) {
        mOperateType = operateType;
        mFromFeedId = fromFeedId;
        mSelectIdList = selectIdList;
        mIgnoreIdList = ignoreIdList;
        mSingleChatFriendId = singleChatFriendId;
        mIsLimitLeast = isLimitLeast;
    }

    @Override
    public void addSingleChatFriendData(String singleChatFriendId, String fromFeedId) {
        mSingleChatFriendId = singleChatFriendId;
        mFromFeedId = fromFeedId;
    }

    @Override
    public void loadData() {
        // Contacts are read from the local store off the main thread. The view is touched only in
        // the main-thread callback.
        mSubscriptions.add(Observable.fromCallable(new Callable<List<List<TNPFeed>>>() {
            @Override
            public List<List<TNPFeed>> call() {
                return readContacts();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<List<TNPFeed>>>() {
            @Override
            public void call(List<List<TNPFeed>> contactsAndPicks) {
                mView.dismissLoadingDialog();
                // Index 0 holds the sorted contacts and index 1 the preset picks, as readContacts
                // builds them.
                mShowList = contactsAndPicks.get(0);
                // Must run before refresh, which hands the new indexer and maps to the view.
                buildSections();
                // Picks are added without clearing the map, so earlier picks survive a second
                // load, and repeated ids collapse into one entry.
                for (TNPFeed feed : contactsAndPicks.get(1)) {
                    mSelectMap.put(feed.getFeedId(), feed);
                }
                refresh();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                showError(e);
            }
        }));
    }

    /** The contacts that are offered, sorted by section and pinyin, and the feeds picked at the start. */
    private List<List<TNPFeed>> readContacts() {
        List<TNPFeed> contacts = new ArrayList<>();
        Map<String, TNPFeed> byId = new HashMap<>();
        final Map<String, String> sortKeys = new HashMap<>();
        for (TNPFeed feed : mModel.getContacts(mFromFeedId)) {
            // Ignored ids stay out of the offered list and the sections, but can still be preset
            // picks through FeedDao below.
            if (mIgnoreIdList == null || !mIgnoreIdList.contains(feed.getFeedId())) {
                contacts.add(feed);
                byId.put(feed.getFeedId(), feed);
                // Sort key example: "Bob" gets "Bbob", "Zoe" gets "Zzoe" and "123" gets "~123",
                // since '~' compares above 'Z'. The resulting order is Bob, Zoe, 123.
                String section = sectionOf(feed.getTitle());
                // "#" sorts after the letters
                sortKeys.put(feed.getFeedId(), (SECTION_OTHERS.equals(section) ? "~" : section) + pinyinOf(feed.getTitle()));
            }
        }
        // The section prefix dominates the comparison, so each section's rows end up contiguous,
        // which buildSections relies on.
        Collections.sort(contacts, new Comparator<TNPFeed>() {
            @Override
            public int compare(TNPFeed a, TNPFeed b) {
                return sortKeys.get(a.getFeedId()).compareTo(sortKeys.get(b.getFeedId()));
            }
        });
        List<String> pickIds = new ArrayList<>();
        if (mSelectIdList != null) {
            pickIds.addAll(mSelectIdList);
        }
        if (!TextUtils.isEmpty(mSingleChatFriendId)) {
            pickIds.add(mSingleChatFriendId);
        }
        List<TNPFeed> picks = new ArrayList<>();
        for (String id : pickIds) {
            // Ids that are not among the offered contacts are loaded from FeedDao, and ids with no
            // stored feed are dropped.
            TNPFeed feed = byId.containsKey(id) ? byId.get(id) : FeedDao.load(id);
            if (feed != null) {
                picks.add(feed);
            }
        }
        return Arrays.asList(contacts, picks);
    }

    private static String sectionOf(String title) {
        if (!TextUtils.isEmpty(title)) {
            // The first char's pinyin decides the section. A Chinese character gives the first
            // letter of its reading, a Latin letter itself in upper case, and anything else, such
            // as '1', falls to '#'.
            char first = Character.toUpperCase(pinyinOf(title.substring(0, 1)).charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return SECTION_OTHERS;
    }

    /** The title with each Chinese character in pinyin, lower case. */
    private static String pinyinOf(String title) {
        StringBuilder pinyin = new StringBuilder();
        for (char c : (title == null ? "" : title).toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            // For a character with several readings only the first is used. Characters without a
            // reading, such as Latin letters or digits, are kept as they are.
            pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return pinyin.toString().toLowerCase();
    }

    private void buildSections() {
        List<String> sections = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        mSectionPositions.clear();
        mSectionNames.clear();
        // Relies on the sorted order, in which a section appears as one run, so the running count
        // is always the last entry. Amy, Ann, Bob, 123 give sections A, B, # with counts 2, 1, 1
        // and first positions 0, 2, 3.
        for (int i = 0; i < mShowList.size(); i++) {
            String section = sectionOf(mShowList.get(i).getTitle());
            if (!mSectionPositions.containsKey(section)) {
                mSectionPositions.put(section, i);
                sections.add(section);
                counts.add(0);
            }
            counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
            mSectionNames.put(mShowList.get(i).getFeedId(), section);
        }
        int[] countArray = new int[counts.size()];
        for (int i = 0; i < countArray.length; i++) {
            countArray[i] = counts.get(i);
        }
        mSectionIndexer = new ClassifyBaseAdapter.ContactsSectionIndexer(sections.toArray(new String[0]), countArray);
    }

    private void refresh() {
        // The adapters draw the check mark from isChecked, so every shown feed is reset from the
        // picks before each redraw.
        for (TNPFeed feed : mShowList) {
            feed.setChecked(mSelectMap.containsKey(feed.getFeedId()));
        }
        // The picks go out as a new list, so the view cannot change mSelectMap through it.
        mView.showFeedList(mShowList, new ArrayList<>(mSelectMap.values()), mSectionIndexer, mSectionPositions, mSectionNames);
    }

    @Override
    public void onItemClickMainList(boolean isSearch, int position, TNPFeed feed) {
        // Search rows pass the feed itself, because their positions index the search result rather
        // than mShowList.
        toggle(isSearch ? feed : mShowList.get(position));
    }

    @Override
    public void onItemClickSelectList(TNPFeed feed) {
        toggle(feed);
    }

    private void toggle(TNPFeed feed) {
        // the friend of the single chat stays picked
        if (feed.getFeedId().equals(mSingleChatFriendId)) {
            return;
        }
        // remove returns null when the feed was not picked, and the feed is then added, so one tap
        // picks it and the next unpicks it.
        if (mSelectMap.remove(feed.getFeedId()) == null) {
            mSelectMap.put(feed.getFeedId(), feed);
        }
        refresh();
    }

    @Override
    public void searchFeedList(String key) {
        List<TNPFeed> result = new ArrayList<>();
        for (TNPFeed feed : mShowList) {
            // Case-insensitive substring match on the title. Feeds without a title never match,
            // and an empty key matches every titled feed, keeping mShowList's sorted order.
            if (feed.getTitle() != null && feed.getTitle().toLowerCase().contains(key.toLowerCase())) {
                result.add(feed);
            }
        }
        mView.showSearchResult(result, key);
    }

    @Override
    public boolean isNextStep() {
        // the kept friend of a single chat is no pick of the user's
        int picks = mSelectMap.size() - (mSelectMap.containsKey(mSingleChatFriendId) ? 1 : 0);
        // With the limit, two picks of the user's are needed, otherwise one. For example, picks
        // {friend, A} count 1, so with mIsLimitLeast set one more is needed.
        return picks >= (mIsLimitLeast ? 2 : 1);
    }

    private ArrayList<String> pickedIds() {
        return new ArrayList<>(mSelectMap.keySet());
    }

    @Override
    public void setCommonResult() {
        Intent data = new Intent();
        data.putExtra(SELECT_MEMBER_FEEDS, new ArrayList<>(mSelectMap.values()));
        mView.setResult(Activity.RESULT_OK, data);
        mView.finishActivity();
    }

    @Override
    public void setDynamicResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(SELECT_MEMBER_IDS, pickedIds());
        mView.setResult(Activity.RESULT_OK, data);
        mView.finishActivity();
    }

    @Override
    public void openGroupChat() {
        // Creates a group of this card and every picked id. A single-chat friend is always among
        // them, since toggle never unpicks it.
        enterGroupChat(mModel.createGroupChat(mFromFeedId, pickedIds()));
    }

    @Override
    public void groupChatInvite() {
        // Type 2 starts from a single chat, so it creates a new group instead of inviting into the
        // extra's group id.
        if (mOperateType == 2) {
            openGroupChat();
        } else {
            enterGroupChat(mModel.inviteGroupChat(mView.getIntent().getStringExtra(GROUP_CHAT_ID), mFromFeedId, pickedIds()));
        }
    }

    /** Stores the group of the answer, opens its chat and closes the screen. */
    private void enterGroupChat(Observable<JsonObject> request) {
        // The dialog is not cancelable, so it stays up until the success path or showError
        // dismisses it.
        mView.showLoadingDialog(false);
        // subscribeOn covers everything upstream of observeOn, so the request and saving to the
        // local store both run on the io thread before the main-thread callback.
        mSubscriptions.add(request.map(new Func1<JsonObject, String>() {
            @Override
            public String call(JsonObject group) {
                mModel.saveGroupChat(group);
                return group.get("groupId").getAsString();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String groupId) {
                mView.dismissLoadingDialog();
                Map<String, Object> params = new HashMap<>();
                params.put("context", mView.getContext());
                params.put("myFeedId", mFromFeedId);
                params.put("talker", groupId);
                params.put("chatType", 53);
                // Opens the group's chat for this card through the router, then ends the screen
                // with RESULT_OK and no data.
                AndroidRouter.open("toon", "messageProvider", "/openChatActivity", params).call();
                mView.setResult(Activity.RESULT_OK, null);
                mView.finishActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                showError(e);
            }
        }));
    }

    /**
     * Shared by loadData and enterGroupChat, so both failure paths dismiss the loading dialog
     * before the toast.
     */
    private void showError(Throwable e) {
        mView.dismissLoadingDialog();
        // a back-end refusal carries its message; anything else gets the plain notice
        mView.showToast(e instanceof RxError && ((RxError) e).getType() == 1
                ? e.getMessage() : mView.getContext().getString(R.string.contact_operate_fail));
    }

    @Override
    public void onDestroyPresenter() {
        // Keeps pending callbacks from reaching a finished view. A CompositeSubscription cancels
        // anything added after this, so the presenter cannot be reused.
        mSubscriptions.unsubscribe();
    }
}

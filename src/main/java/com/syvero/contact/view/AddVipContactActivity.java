/*
 * Lets the user pick one of a card's friends to mark as VIP. The card id comes from the intent.
 * initDataForActivity reads the non-VIP friends from the local store on an io thread, and
 * showFriends either shows the empty state or binds an adapter whose clicks call addVip. addVip
 * runs ContactVipListPresenter.setVip with true and closes the screen on success, or shows a toast
 * and stays open on failure. The code relies on the base class calling initDataFromFront and
 * onCreateContentView before the load's result arrives, since it needs mFeedId and mView.
 */
package com.syvero.contact.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.contact.adapter.ContactVipAdapter;
import com.syvero.contact.model.ContactFriendDBModel;
import com.syvero.contact.model.ContactNetworkModel;
import com.syvero.contact.presenter.ContactVipListPresenter;
import com.syvero.toon.business.contact.adapter.RecyclerAdapterWrapper;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.disposal.ui.ClassifyRecyclerView;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the card's friends that are not VIP yet; a tap marks that one VIP (back-end, then the
 * local store) and closes the screen.
 */
public class AddVipContactActivity extends BaseTitleActivity {

    /**
     * Read once from the intent. getStringExtra gives null when the opener put no "feedId".
     */
    private String mFeedId;
    /**
     * The inflated content, kept so showFriends can find the list and empty-state views after the
     * load.
     */
    private View mView;
    private ContactNetworkModel mNetworkModel = new ContactNetworkModel();
    private ContactFriendDBModel mDBModel = new ContactFriendDBModel();
    private CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    public void initDataFromFront() {
        mFeedId = getIntent().getStringExtra("feedId");
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        builder.setTitle(R.string.contact_vip_add_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // The layout is the one named for the VIP list, so the empty-state views used below come
        // with it.
        mView = View.inflate(this, R.layout.activity_contact_vip_list_view, null);
        ((ClassifyRecyclerView) mView.findViewById(R.id.lv_contact_list_contact)).showLetterView(false);
        return mView;
    }

    @Override
    public void initDataForActivity() {
        mSubscription.add(Observable.fromCallable(new Callable<List<TNPFeed>>() {
            @Override
            public List<TNPFeed> call() {
                // False here, where the VIP list screen passes true. This screen reads the friends
                // the other screen leaves out.
                return mDBModel.getFriendFeeds(mFeedId, false);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TNPFeed>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A read error is shown the same way as having no friends.
                        showFriends(null);
                    }

                    @Override
                    public void onNext(List<TNPFeed> feeds) {
                        showFriends(feeds);
                    }
                }));
    }

    private void showFriends(List<TNPFeed> feeds) {
        // Null covers the error path above, and an empty list covers a card with no non-VIP
        // friends. Both hide the list and show the empty text.
        if (feeds == null || feeds.isEmpty()) {
            mView.findViewById(R.id.lv_contact_list_contact).setVisibility(View.GONE);
            mView.findViewById(R.id.rl_contact_list_empty).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.tv_contact_list_empty)).setText(R.string.contact_no_data);
            return;
        }
        // A new adapter is built for each result. The click listener takes the feed from this
        // adapter by the clicked position.
        final ContactVipAdapter adapter = new ContactVipAdapter(this, feeds);
        adapter.setChangeBackground(true);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addVip((TNPFeed) adapter.getItem(position));
            }
        });
        ((ClassifyRecyclerView) mView.findViewById(R.id.lv_contact_list_contact))
                .setWrapperAdapter(new RecyclerAdapterWrapper(adapter));
    }

    private void addVip(TNPFeed feed) {
        // mFeedId is the owner card and feed.getFeedId() the friend. The back-end is changed
        // first, then the local store.
        mSubscription.add(ContactVipListPresenter.setVip(mNetworkModel, mDBModel, mFeedId, feed.getFeedId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen stays open, so the user can tap another friend or the same
                        // one again.
                        ToastUtil.showTextViewPrompt(AddVipContactActivity.this, getString(R.string.contact_vip_fail));
                    }

                    @Override
                    public void onNext(Object data) {
                        // Closing here ends the flow; onDestroy then cancels whatever is still
                        // subscribed.
                        finish();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load or VIP request still running, so its callbacks never touch a finished
        // activity.
        mSubscription.unsubscribe();
    }
}

/*
 * Shows a card's VIP friends and lets the user drop one or go add more. loadData reads the VIP
 * friends of a card from the local store on an io thread, then fills the list or shows the empty
 * state on the main thread. delVipContact clears the mark through the static setVip chain and
 * reloads on success. setRefreshFrameReceiver reloads mFeedId whenever a REFRESH_FRAME intent
 * passes through the RxBus. setVip is shared with AddVipContactActivity, so both screens change
 * the back-end before the local store. All subscriptions share one CompositeSubscription that
 * onDestroyPresenter cancels.
 */
package com.syvero.contact.presenter;

import android.content.Intent;

import com.syvero.contact.R;
import com.syvero.contact.config.ContactConfig;
import com.syvero.contact.contract.ContactVipListContract;
import com.syvero.contact.model.ContactFriendDBModel;
import com.syvero.contact.model.ContactNetworkModel;
import com.syvero.contact.view.AddVipContactActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a card's VIP contacts from the local store and removes VIP marks through the back-end.
 */
public class ContactVipListPresenter implements ContactVipListContract.Presenter {

    private ContactVipListContract.View mView;
    /**
     * The card this screen belongs to. The bus refresh and the add screen use it, while loadData
     * and delVipContact take the card id as an argument.
     */
    private String mFeedId;
    private ContactNetworkModel mNetworkModel = new ContactNetworkModel();
    private ContactFriendDBModel mDBModel = new ContactFriendDBModel();
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public ContactVipListPresenter(ContactVipListContract.View view, String feedId) {
        mView = view;
        mFeedId = feedId;
    }

    @Override
    public void loadData(final String feedId) {
        mSubscription.add(Observable.fromCallable(new Callable<List<TNPFeed>>() {
            @Override
            public List<TNPFeed> call() {
                // The flag is true here and false in AddVipContactActivity, so the two screens
                // read opposite sides of the store's VIP mark.
                return mDBModel.getFriendFeeds(feedId, true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TNPFeed>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read shows the same empty state as an empty list. The loading
                        // dialog is closed on both paths, so a reload started by delVipContact
                        // never leaves it open.
                        mView.showEmptyData();
                        mView.closeLoadingDialog();
                    }

                    @Override
                    public void onNext(List<TNPFeed> feeds) {
                        if (feeds.isEmpty()) {
                            mView.showEmptyData();
                        } else {
                            mView.setListViewData(feeds);
                        }
                        mView.closeLoadingDialog();
                    }
                }));
    }

    @Override
    public void setSelectedListItem(TNPFeed feed) {
        // Picking an item closes the screen with that feed; the view decides what to hand back.
        mView.closeActivity(feed);
    }

    @Override
    public void delVipContact(TNPFeed feed, final String feedId) {
        // This dialog is closed by onError below, or on success by the reload, whose onNext and
        // onError both close it.
        mView.showLoadingDialog();
        mSubscription.add(setVip(mNetworkModel, mDBModel, feedId, feed.getFeedId(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.closeLoadingDialog();
                        mView.showToast(mView.getContext().getString(R.string.contact_vip_fail));
                    }

                    @Override
                    public void onNext(Object data) {
                        // setVip has already cleared the mark in the store, so this reread drops
                        // the removed friend from the list.
                        loadData(feedId);
                    }
                }));
    }

    /** Sets or clears a friend's VIP mark on the back-end, then in the local store. */
    public static Observable<Object> setVip(ContactNetworkModel networkModel, final ContactFriendDBModel dbModel,
                                            final String feedId, final String friendFeedId, final boolean vip) {
        // setVip sets no scheduler. Both callers subscribe on io, so the store write in map runs
        // there. Because map only runs after the back-end emits, a back-end error leaves the local
        // VIP mark unchanged.
        return networkModel.setVipContact(feedId, friendFeedId, vip).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object data) {
                dbModel.updateVip(feedId, friendFeedId, vip);
                return data;
            }
        });
    }

    @Override
    public void setRefreshFrameReceiver() {
        // There is no subscribeOn, so the filter runs on whichever thread posts to the bus. Only
        // the reload is moved to the main thread. Intents with any other action are ignored.
        mSubscription.add(RxBus.getInstance().toObservable(Intent.class)
                .filter(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        return ContactConfig.REFRESH_FRAME.equals(intent.getAction());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        // Reloads the card given at construction, not the id of the last loadData
                        // call.
                        loadData(mFeedId);
                    }
                }));
    }

    @Override
    public void openAddVipContactActivity() {
        // Passes the card id under the "feedId" key that AddVipContactActivity reads, so the add
        // screen lists this card's friends.
        mView.getContext().startActivity(new Intent(mView.getContext(), AddVipContactActivity.class)
                .putExtra("feedId", mFeedId));
    }

    @Override
    public void onDestroyPresenter() {
        // Cancels the pending store reads, the VIP request and the bus subscription before the
        // view is dropped. This keeps later callbacks off a null view.
        mSubscription.unsubscribe();
        mView = null;
    }
}

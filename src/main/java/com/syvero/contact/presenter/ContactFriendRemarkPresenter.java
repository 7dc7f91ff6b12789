/*
 * Saves a friend's remark and opens the group-label page. checkRemark skips the round trip when
 * nothing changed. Otherwise it sends the new remark to the back-end on an io thread and writes it
 * to the local store in the same chain, only after the back-end answers. It then reports to the
 * view on the main thread. Each request's subscription goes into one CompositeSubscription, which
 * onDestroyPresenter cancels before dropping the view.
 */
package com.syvero.contact.presenter;

import android.text.TextUtils;

import com.syvero.contact.R;
import com.syvero.contact.contract.ContactFriendRemarkContract;
import com.syvero.contact.model.ContactFriendDBModel;
import com.syvero.contact.model.ContactNetworkModel;
import com.tangxiaolv.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Saves a friend's remark through the back-end, then in the local store.
 */
public class ContactFriendRemarkPresenter implements ContactFriendRemarkContract.Presenter {

    /**
     * Set in the constructor and cleared in onDestroyPresenter; the subscriber callbacks reach it
     * only while their subscription is live.
     */
    private ContactFriendRemarkContract.View mView;
    private ContactNetworkModel mNetworkModel;
    private ContactFriendDBModel mDBModel;
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public ContactFriendRemarkPresenter(ContactFriendRemarkContract.View view, ContactNetworkModel networkModel,
                                        ContactFriendDBModel dbModel) {
        mView = view;
        mNetworkModel = networkModel;
        mDBModel = dbModel;
    }

    @Override
    public void checkRemark(final String feedId, final String friendFeedId, String oldRemark, final String newRemark) {
        // No remark yet and an empty field count as unchanged.
        if (TextUtils.equals(oldRemark == null ? "" : oldRemark, newRemark)) {
            mView.finishActivity();
            return;
        }
        // Example: an old remark "a" and a new remark "b" differ, so this chain runs. A null old
        // remark and an empty new one compare equal above, so the screen just closes.
        mSubscription.add(mNetworkModel.updateFriendRemark(feedId, friendFeedId, newRemark)
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object data) {
                        // The local write sits inside map, so it runs on the io thread and only
                        // after the back-end emits. A back-end failure skips it and goes to
                        // onError, so the store never holds a remark the back-end refused.
                        mDBModel.updateFriendRemark(feedId, friendFeedId, newRemark);
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open with the typed remark, since
                        // finishActivity is only called on success.
                        mView.showToast(mView.getContext().getString(R.string.contact_friend_remark_fail));
                    }

                    @Override
                    public void onNext(Object data) {
                        mView.showToast(mView.getContext().getString(R.string.contact_friend_remark_success));
                        mView.finishActivity();
                    }
                }));
    }

    @Override
    public void openGroupLabel(String feedId, String friendFeedId) {
        Map<String, Object> params = new HashMap<>();
        // The router needs the view's context to start the page.
        params.put("context", mView.getContext());
        params.put("feedId", feedId);
        params.put("friendFeedId", friendFeedId);
        AndroidRouter.open("toon", "contactProvider", "/openGroupLabel", params).call();
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribing before nulling the view stops a late answer from reaching a null view.
        // Both run on the main thread, so no callback can slip in between.
        mSubscription.unsubscribe();
        mView = null;
    }
}

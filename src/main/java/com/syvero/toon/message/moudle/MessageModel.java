package com.syvero.toon.message.moudle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.syvero.db.ToonDatabase;
import com.syvero.db.dao.entity.FeedDao;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.message.chat.view.SingleFragmentActivity;
import com.syvero.toon.router.provider.card.TNPGetListCardResult;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The message module's model: the members that the chat calls, grouped by the part of the chat
 * that uses them.
 */
public class MessageModel {

    private static final MessageModel INSTANCE = new MessageModel();

    public static MessageModel getInstance() {
        return INSTANCE;
    }

    // feeds, cards, relations (chat data)
    private static final String CHAT_DATA_DOMAIN = "https://api.syvero.example";

    /** The stored feed, or null when none is stored. */
    public TNPFeed getFeedByFeedId(String feedId) {
        return FeedDao.load(feedId);
    }

    /** The value of a FeedDao column of the stored feed, or null. */
    public String getFeedByColumnName(String feedId, String columnName) {
        try (Cursor cursor = ToonDatabase.get().query(FeedDao.TABLENAME, new String[]{columnName},
                FeedDao.Properties.FeedId.columnName + " = ?", new String[]{feedId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Fetches the feed from the back-end and stores it; answers on the main thread. */
    public void obtainFeed(String feedId, final ModelListener<TNPFeed> listener) {
        Map<String, String> request = new HashMap<>();
        request.put("feedId", feedId);
        postChatData("/feed/obtainFeed", request, TNPFeed.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TNPFeed>() {
                    @Override
                    public void call(TNPFeed feed) {
                        FeedDao.insertOrReplace(feed);
                        listener.onSuccess(feed);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        RxError error = e instanceof RxError ? (RxError) e : RxError.create(-1, -1, e.toString());
                        listener.onFail(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    /** The back-end's state of the card. */
    public Observable<TNPGetListCardResult> getListCard(String feedId) {
        Map<String, String> request = new HashMap<>();
        request.put("feedId", feedId);
        return postChatData("/card/getListCard", request, TNPGetListCardResult.class);
    }

    public void deleteContact(String myFeedId, String friendFeedId, ModelListener<Boolean> listener) {
        ToonDatabase.get().delete("friend", "my_feed_id = ? AND friend_feed_id = ?", new String[]{myFeedId, friendFeedId});
        if (listener != null) {
            listener.onSuccess(true);
        }
    }

    public void deleteFeedByFeedId(String feedId) {
        ToonDatabase.get().delete(FeedDao.TABLENAME, FeedDao.Properties.FeedId.columnName + " = ?", new String[]{feedId});
    }

    public boolean isMyCard(String feedId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT 1 FROM my_card WHERE feed_id = ?", new String[]{feedId})) {
            return cursor.moveToFirst();
        }
    }

    /** The relation bits of the type that the feed has set towards my feed, -1 when none is stored. */
    public int getRelationByFeedIdAndType(String feedId, String myFeedId, int type) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT relation FROM relation WHERE feed_id = ? AND my_feed_id = ? AND type = ?",
                new String[]{feedId, myFeedId, String.valueOf(type)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    private <T> Observable<T> postChatData(String path, Object request, final Class<T> type) {
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(CHAT_DATA_DOMAIN, path, request)
                .map(new Func1<Pair<MetaBean, Object>, T>() {
                    @Override
                    public T call(Pair<MetaBean, Object> answer) {
                        if (answer.first.getCode() != 0) {
                            throw RxError.create(1, answer.first.getCode(), answer.first.getMessage());
                        }
                        return new Gson().fromJson((JsonElement) answer.second, type);
                    }
                });
    }

    // screens of this module (chat media)
    public void openSingleFragment(Context context, String title, Bundle bundle, Class<? extends Fragment> fragment) {
        context.startActivity(new Intent(context, SingleFragmentActivity.class).putExtras(bundle).putExtra("title", title).putExtra("fragment", fragment.getName()));
    }

    public void openSinglePanFragment(Activity activity, String title, int requestCode, Bundle bundle, Class<? extends Fragment> fragment) {
        activity.startActivityForResult(new Intent(activity, SingleFragmentActivity.class).putExtras(bundle).putExtra("title", title).putExtra("fragment", fragment.getName()), requestCode);
    }

    // emoji (input bar)

    // other modules by route, dialogs, collection (routes)
}

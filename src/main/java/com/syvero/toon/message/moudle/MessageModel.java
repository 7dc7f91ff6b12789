/*
 * Serves the chat screens from one shared instance. It reads feed, card, relation and contact data
 * from the local database or posts requests to the chat back-end, keeps emoji packs as JSON rows
 * in emoji_pack, and opens screens, dialogs and other modules. Back-end calls go through
 * postChatData or listFromBackend, which turn the JSON reply into typed objects; obtainFeed,
 * upDefaultEmoji and downloadEmoji subscribe themselves, while other callers pick threads and
 * subscribe to the observables they get. Emoji packs flow from the back-end into saveEmojiPack and
 * back out through storedEmojiPacks, and the downloaded flag tells the two lists apart. Other
 * modules and dialogs are opened through the toon router with maps built by params.
 */
package com.syvero.toon.message.moudle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.db.ToonDatabase;
import com.syvero.db.dao.entity.FeedDao;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.message.chat.view.SingleFragmentActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.utils.DownloadRecommendEmojiUtils;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.moudle.bean.EmojiPack;
import com.syvero.toon.router.provider.card.TNPGetListCardResult;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Reject;
import com.tangxiaolv.router.Resolve;
import com.toon.tnim.message.CTNMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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

    /**
     * Created eagerly at class load; every getInstance call returns this one object.
     */
    private static final MessageModel INSTANCE = new MessageModel();

    public static MessageModel getInstance() {
        return INSTANCE;
    }

    // feeds, cards, relations (chat data)
    private static final String CHAT_DATA_DOMAIN = "https://api.syvero.example";

    public TNPFeed getFeedByFeedId(String feedId) {
        return FeedDao.load(feedId);
    }

    /**
     * Reads one column of the feed's row, named by the caller, as text, and gives null when no
     * feed row matches. The column name goes into the projection, not into a bound argument.
     */
    public String getFeedByColumnName(String feedId, String columnName) {
        try (Cursor cursor = ToonDatabase.get().query(FeedDao.TABLENAME, new String[]{columnName},
                FeedDao.Properties.FeedId.columnName + " = ?", new String[]{feedId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Posts the feed id to the back-end on an io thread and delivers the result on the main
     * thread.
     */
    public void obtainFeed(String feedId, final ModelListener<TNPFeed> listener) {
        Map<String, String> request = new HashMap<>();
        request.put("feedId", feedId);
        postChatData("/feed/obtainFeed", request, TNPFeed.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TNPFeed>() {
                    @Override
                    public void call(TNPFeed feed) {
                        // The feed is cached with insertOrReplace before the listener is told.
                        FeedDao.insertOrReplace(feed);
                        listener.onSuccess(feed);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // An error that is not an RxError gets code -1 and its toString text as
                        // the message.
                        RxError error = e instanceof RxError ? (RxError) e : RxError.create(-1, -1, e.toString());
                        listener.onFail(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    /**
     * Returns the observable with no schedulers and no subscription, so the caller picks the
     * threads; the reply is parsed into TNPGetListCardResult.
     */
    public Observable<TNPGetListCardResult> getListCard(String feedId) {
        Map<String, String> request = new HashMap<>();
        request.put("feedId", feedId);
        return postChatData("/card/getListCard", request, TNPGetListCardResult.class);
    }

    public void deleteContact(String myFeedId, String friendFeedId, ModelListener<Boolean> listener) {
        // Only the local friend row is deleted, and the listener, when one is given, hears true
        // even if no row matched.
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
            // True when at least one my_card row has this feed id.
            return cursor.moveToFirst();
        }
    }

    // the relation bits that the feed set towards my feed, -1 when none is stored
    public int getRelationByFeedIdAndType(String feedId, String myFeedId, int type) {
        // The type is bound as text, and the single relation column is read as an int.
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT relation FROM relation WHERE feed_id = ? AND my_feed_id = ? AND type = ?",
                new String[]{feedId, myFeedId, String.valueOf(type)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /**
     * Posts the request to the chat data domain and parses the reply's data element into the given
     * class, using a new Gson for each reply. No scheduler is set here.
     */
    private <T> Observable<T> postChatData(String path, Object request, final Class<T> type) {
        return ToonServiceRxWrapper.getInstance().postForData(CHAT_DATA_DOMAIN, path, request)
                .map(new Func1<JsonElement, T>() {
                    @Override
                    public T call(JsonElement data) {
                        return new Gson().fromJson(data, type);
                    }
                });
    }

    // screens of this module (chat media)
    public void openSingleFragment(Context context, String title, Bundle bundle, Class<? extends Fragment> fragment) {
        // The title and fragment extras are put after the bundle, so they win over keys of the
        // same name in it. SingleFragmentActivity receives the fragment by its class name.
        context.startActivity(new Intent(context, SingleFragmentActivity.class).putExtras(bundle).putExtra("title", title).putExtra("fragment", fragment.getName()));
    }

    public void openSinglePanFragment(Activity activity, String title, int requestCode, Bundle bundle, Class<? extends Fragment> fragment) {
        // Uses the same extras as openSingleFragment, but the result comes back to the activity's
        // onActivityResult with requestCode.
        activity.startActivityForResult(new Intent(activity, SingleFragmentActivity.class).putExtras(bundle).putExtra("title", title).putExtra("fragment", fragment.getName()), requestCode);
    }

    // emoji (input bar)
    /** Stores the built-in default pack ("0") when none is. */
    public void addCommonDefaultEmojis() {
        // The four built-in items use each name as both description and icon, with pack id "0" and
        // no zip URL.
        List<EmojiItem> items = new ArrayList<>();
        for (String name : new String[]{"微笑", "大笑", "流泪", "点赞"}) {
            items.add(emojiItem("0", name, name, null));
        }
        if (DatabaseUtils.queryNumEntries(ToonDatabase.get(), "emoji_pack", "pack_id = ?", new String[]{"0"}) == 0) {
            saveEmojiPack(new EmojiPack("0", "默认", "", items), true);
        }
    }

    /** Stores the recommended packs that the back-end lists. */
    public void upDefaultEmoji() {
        // Each listed pack is saved as not downloaded. Errors are swallowed by ignoreError.
        emojiPacks("/emoji/recommendPacks").subscribe(new Action1<EmojiPack>() {
            @Override
            public void call(EmojiPack pack) {
                saveEmojiPack(pack, false);
            }
        }, ignoreError());
    }

    /** Downloads the account's packs not downloaded yet. */
    public void downloadEmoji() {
        emojiPacks("/emoji/myPacks").subscribe(new Action1<EmojiPack>() {
            @Override
            public void call(EmojiPack pack) {
                // the built-in default pack has no zip
                if (DatabaseUtils.queryNumEntries(ToonDatabase.get(), "emoji_pack", "pack_id = ? AND downloaded = 1 AND pack LIKE ?",
                        new String[]{pack.getPackId(), "%" + pack.getZipUrl() + "%"}) == 0) {
                    // The download starts unless a downloaded row with this id already holds the
                    // zip URL somewhere in its JSON. For example, a pack whose zip URL changed no
                    // longer matches the LIKE and is fetched again. A main-looper Handler is made
                    // here because emissions are not moved to the main thread.
                    new DownloadRecommendEmojiUtils().downloadEmojiDetail(null, pack.getPackId(), pack.getZipUrl(), new Handler(Looper.getMainLooper()));
                }
            }
        }, ignoreError());
    }

    /** The downloaded packs, the default one first, with their emojis. */
    public void getMyEmojiGroups(Resolve<List<EmojiPack>> resolve) {
        resolve.call(storedEmojiPacks(1));
    }

    /** The recommended packs, as items with the pack's id, name and zip. */
    public List<EmojiItem> getRecommendEmojis() {
        List<EmojiItem> items = new ArrayList<>();
        // The pack name goes into the item's desc field and the icon stays null, so callers read
        // the name through getEmojiDesc.
        for (EmojiPack pack : storedEmojiPacks(0)) {
            items.add(emojiItem(pack.getPackId(), pack.getName(), null, pack.getZipUrl()));
        }
        return items;
    }

    /** A recommended pack does not take the place of a downloaded one. */
    public void saveEmojiPack(EmojiPack pack, boolean downloaded) {
        // The whole pack, items included, is stored as Gson JSON. The VALUES are positional, so
        // pack id, JSON and the 1/0 flag must follow the table's column order. With REPLACE a
        // conflicting row is overwritten; with IGNORE the stored row is kept and the new pack is
        // dropped.
        ToonDatabase.get().execSQL("INSERT OR " + (downloaded ? "REPLACE" : "IGNORE") + " INTO emoji_pack VALUES (?, ?, ?)",
                new Object[]{pack.getPackId(), new Gson().toJson(pack), downloaded ? 1 : 0});
    }

    private List<EmojiPack> storedEmojiPacks(int downloaded) {
        List<EmojiPack> packs = new ArrayList<>();
        // The expression pack_id != '0' is 0 for the default pack and 1 for the others, so the
        // default pack sorts first and the rest follow in rowid order. For example, ids 7, 0, 3
        // stored in that order come back as 0, 7, 3.
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT pack FROM emoji_pack WHERE downloaded = ? ORDER BY pack_id != '0', rowid",
                new String[]{String.valueOf(downloaded)})) {
            while (cursor.moveToNext()) {
                packs.add(new Gson().fromJson(cursor.getString(0), EmojiPack.class));
            }
        }
        return packs;
    }

    private Observable<EmojiPack> emojiPacks(String path) {
        // The current user's id from shared preferences is the only request field.
        return listFromBackend("https://emoji.syvero.example", path, "userId", SharedPreferencesUtil.getInstance().getUserId(), EmojiPack[].class);
    }

    /**
     * Static helper that fills the four fields used by stored and built-in items; the GIF and URL
     * fields stay null.
     */
    public static EmojiItem emojiItem(String packId, String desc, String icon, String zipUrl) {
        EmojiItem item = new EmojiItem();
        item.setEmojiPackId(packId);
        item.setEmojiDesc(desc);
        item.setEmojiIcon(icon);
        item.setZipUrl(zipUrl);
        return item;
    }

    /** In the background, the items of the back-end's list. */
    public <T> Observable<T> listFromBackend(String domain, String path, String key, Object value, final Class<T[]> type) {
        // The single key/value pair is the whole request body. The reply's data must be a JSON
        // array, which is parsed into T[] and emitted one element at a time. Only subscribeOn is
        // set, so subscribers run on whatever thread emits, not on the main thread.
        return ToonServiceRxWrapper.getInstance().postForData(domain, path, Collections.singletonMap(key, value))
                .flatMap(new Func1<JsonElement, Observable<T>>() {
                    @Override
                    public Observable<T> call(JsonElement data) {
                        return Observable.from(new Gson().fromJson(data, type));
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * An onError that does nothing, so subscribe calls that pass it do not hit RxJava's
     * missing-error-handler exception when a request fails.
     */
    public static Action1<Throwable> ignoreError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        };
    }

    // other modules by route, dialogs, collection (routes)

    public void openFrameActivity(Context context, String myFeedId, String feedId, String title) {
        // Each route method passes its arguments as alternating key and value pairs to openRoute,
        // which opens the named provider host under the toon scheme.
        openRoute("frameProvider", "/openFrame", "context", context, "myFeedId", myFeedId, "feedId", feedId, "title", title);
    }

    public void openMapShowActivity(Context context, String title, double latitude, double longitude) {
        openRoute("mapProvider", "/openMapShow", "context", context, "title", title, "latitude", latitude, "longitude", longitude);
    }

    public void openCommonWebActivity(Context context, String myFeedId, CTNMessage message, int type) {
        // The message body's formatted text is parsed as a JSON object and its "url" member is
        // sent. When that member is absent, the route gets a null url.
        JsonElement url = new Gson().fromJson(message.getMsgBody().formatBody(), JsonObject.class).get("url");
        openRoute("webProvider", "/openCommonWeb", "context", context, "myFeedId", myFeedId,
                "url", url == null ? null : url.getAsString(), "type", type);
    }

    public void openMainActivity(Context context) {
        openRoute("mainProvider", "/openMainActivityFromMenu", "context", context, "index", 0);
    }

    /** Opens a route (its query as parameters) or a web page; false when nothing opens the url. */
    public boolean openToonProtocal(Context context, String myFeedId, String url) {
        // The scheme test is case-sensitive, so only lowercase http and https go to the web route.
        // For any other url, its scheme, host and path are passed to the router as the route to
        // open.
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            openRoute("webProvider", "/openCommonWeb", "context", context, "myFeedId", myFeedId, "url", url);
            return true;
        }
        // Query parameters are added after context and myFeedId, so a query key of the same name
        // replaces them. Every query value arrives as a String, and a repeated key gives its first
        // value.
        Map<String, Object> params = params("context", context, "myFeedId", myFeedId);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        // A one-element array lets the anonymous Reject change the flag. The flag is read right
        // after call returns, so only a reject made during that call turns the result false.
        final boolean[] opened = {true};
        AndroidRouter.open(uri.getScheme(), uri.getHost(), uri.getPath(), params).call(null, new Reject() {
            @Override
            public void call(Exception e) {
                opened[0] = false;
            }
        });
        return opened[0];
    }

    public void openSendCard(Activity activity, int chatType, String myFeedId, String pubId, int requestCode) {
        openRoute("cardProvider", "/openSendCard", "context", activity, "chatType", chatType, "myFeedId", myFeedId, "pubId", pubId,
                "requestCode", requestCode);
    }

    public void openLocationMapForAnim(Activity activity, int type, int enterAnim, int exitAnim, int closeEnterAnim, int closeExitAnim,
                                       int requestCode) {
        openRoute("mapProvider", "/openLocationMap", "context", activity, "type", type, "enterAnim", enterAnim, "exitAnim", exitAnim,
                "closeEnterAnim", closeEnterAnim, "closeExitAnim", closeExitAnim, "requestCode", requestCode);
    }

    public void openCommonPositionActivity(Activity activity, int type, int requestCode, int enterAnim, int exitAnim) {
        openRoute("userProvider", "/openCommonPosition", "context", activity, "type", type, "requestCode", requestCode,
                "enterAnim", enterAnim, "exitAnim", exitAnim);
    }

    public void openCommonInformationActivity(Activity activity, int type, int requestCode, int enterAnim, int exitAnim) {
        openRoute("userProvider", "/openCommonInformation", "context", activity, "type", type, "requestCode", requestCode,
                "enterAnim", enterAnim, "exitAnim", exitAnim);
    }

    public void openMyCollection(Activity activity, String types, String myFeedId, String pubId, int chatType, int requestCode,
                                 int enterAnim, int exitAnim) {
        openRoute("collectionProvider", "/openMyCollection", "context", activity, "types", types, "myFeedId", myFeedId, "pubId", pubId,
                "chatType", chatType, "requestCode", requestCode, "enterAnim", enterAnim, "exitAnim", exitAnim);
    }

    public void openLuckyMoneySendRedPacketActivity(Activity activity, int chatType, int requestCode, String myFeedId, String talker) {
        openRoute("luckyMoneyProvider", "/openSendRedPacket", "context", activity, "chatType", chatType, "requestCode", requestCode,
                "myFeedId", myFeedId, "talker", talker);
    }

    public void openEmojiDetailActivity(Context context, String packId, String title) {
        openRoute("emojiProvider", "/openEmojiDetail", "context", context, "packId", packId, "title", title);
    }

    public void openEmojiShopActivity(Context context, String title, int enterAnim, int exitAnim) {
        openRoute("emojiProvider", "/openEmojiShop", "context", context, "title", title, "enterAnim", enterAnim, "exitAnim", exitAnim);
    }

    /** Two buttons: resolve gets 1 for the right one, 2 for the left one. */
    public void showDialogWithNoTitle(Context context, String content, String leftText, String rightText, Resolve<Integer> resolve) {
        showDialogWithTitle(context, null, content, leftText, rightText, resolve);
    }

    public void showDialogWithNoBtn(Context context, String title, String content) {
        showDialogWithTitle(context, title, content, null, null, null);
    }

    public void showDialogWithTitle(Context context, String title, String content, String leftText, String rightText,
                                    Resolve<Integer> resolve) {
        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", params("context", context, "title", title, "message", content,
                "btnLeftContent", leftText, "btnRightContent", rightText)).call(resolve);
    }

    /** A list: resolve gets the index picked, or -1. */
    public void showOperateDialog(Context context, List<String> list, String title, int type, boolean flag, Resolve<Integer> resolve) {
        AndroidRouter.open("toon", "viewProvider", "/dialogOperate", params("context", context, "list", list, "title", title)).call(resolve);
    }

    /** Keeps the message in the user's collection on the back-end; the observable emits it with its collectId. */
    public void addCollection(String userId, String msgId, String objectType, String content, String from, String title,
                              String feedId, Resolve<Observable<String>> resolve, Reject reject) {
        // Resolve receives the observable with no schedulers and no subscription, so the caller
        // chooses the threads and subscribes.
        Map<String, Object> request = params("userId", userId, "msgId", msgId, "objectType", objectType, "content", content,
                "from", from, "title", title, "feedId", feedId);
        // The back-end's JSON object is emitted as its JSON text.
        resolve.call(postChatData("/user/addCollection", request, JsonObject.class).map(new Func1<JsonObject, String>() {
            @Override
            public String call(JsonObject answer) {
                return answer.toString();
            }
        }));
    }

    /** An organisation card's communicate status ("0": it may not chat), or null. */
    public String getOrgCommunicateStatus(String feedId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT communicate_status FROM org_card WHERE feed_id = ?", new String[]{feedId})) {
            // Null when the feed has no org_card row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Even indexes are keys cast to String, and odd indexes are their values. A later duplicate
     * key replaces an earlier one, and an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static void openRoute(String host, String path, Object... keysAndValues) {
        // Opened with no resolve or reject passed, so the route's outcome is not reported back to
        // the caller.
        AndroidRouter.open("toon", host, path, params(keysAndValues)).call();
    }
}

package com.syvero.toon.message.moudle;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.syvero.db.ToonDatabase;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Reject;
import com.tangxiaolv.router.Resolve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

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

    // screens of this module (chat media)

    // emoji (input bar)

    // other modules by route, dialogs, collection (routes)

    private static final String COLLECTION_DOMAIN = "https://collection.syvero.example";

    public void openFrameActivity(Context context, String myFeedId, String feedId, String title) {
        openRoute("frameProvider", "/openFrame", "context", context, "myFeedId", myFeedId, "feedId", feedId, "title", title);
    }

    public void openMainActivity(Context context) {
        openRoute("mainProvider", "/openMainActivityFromMenu", "context", context, "index", 0);
    }

    /** Opens a toon:// route (its query as the parameters) or a web page; false when nothing can open the url. */
    public boolean openToonProtocal(Context context, String myFeedId, String url) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            openRoute("webProvider", "/openCommonWeb", "context", context, "myFeedId", myFeedId, "url", url);
            return true;
        }
        Map<String, Object> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        params.put("context", context);
        params.put("myFeedId", myFeedId);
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
        openRoute("cardProvider", "/openSendCard", "context", activity, "chatType", chatType, "myFeedId", myFeedId,
                "pubId", pubId, "requestCode", requestCode);
    }

    /** The first animation pair plays as the picker opens, the second as it closes. */
    public void openLocationMapForAnim(Activity activity, int type, int enterAnim, int exitAnim, int closeEnterAnim,
                                       int closeExitAnim, int requestCode) {
        openRoute("mapProvider", "/openLocationMap", "context", activity, "type", type, "enterAnim", enterAnim,
                "exitAnim", exitAnim, "closeEnterAnim", closeEnterAnim, "closeExitAnim", closeExitAnim, "requestCode", requestCode);
    }

    public void openCommonPositionActivity(Activity activity, int type, int requestCode, int enterAnim, int exitAnim) {
        openRoute("userProvider", "/openCommonPosition", "context", activity, "type", type, "requestCode", requestCode,
                "enterAnim", enterAnim, "exitAnim", exitAnim);
    }

    public void openCommonInformationActivity(Activity activity, int type, int requestCode, int enterAnim, int exitAnim) {
        openRoute("userProvider", "/openCommonInformation", "context", activity, "type", type, "requestCode", requestCode,
                "enterAnim", enterAnim, "exitAnim", exitAnim);
    }

    /** types: the collection types (comma separated) that may be picked. */
    public void openMyCollection(Activity activity, String types, String myFeedId, String pubId, int chatType,
                                 int requestCode, int enterAnim, int exitAnim) {
        openRoute("collectionProvider", "/openMyCollection", "context", activity, "types", types, "myFeedId", myFeedId,
                "pubId", pubId, "chatType", chatType, "requestCode", requestCode, "enterAnim", enterAnim, "exitAnim", exitAnim);
    }

    public void openLuckyMoneySendRedPacketActivity(Activity activity, int chatType, int requestCode, String myFeedId, String talker) {
        openRoute("luckyMoneyProvider", "/openSendRedPacket", "context", activity, "chatType", chatType,
                "requestCode", requestCode, "myFeedId", myFeedId, "talker", talker);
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
        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", params("context", context, "title", title,
                "message", content, "btnLeftContent", leftText, "btnRightContent", rightText)).call(resolve);
    }

    /** A list: resolve gets the index picked, or -1. */
    public void showOperateDialog(Context context, List<String> list, String title, int type, boolean flag, Resolve<Integer> resolve) {
        AndroidRouter.open("toon", "viewProvider", "/dialogOperate", params("context", context, "list", list, "title", title))
                .call(resolve);
    }

    /** Keeps the message in the user's collection on the back-end; the observable emits the answer's data ({"collectId":..}). */
    public void addCollection(String userId, String msgId, String objectType, String content, String from, String title,
                              String feedId, Resolve<Observable<String>> resolve, Reject reject) {
        Map<String, Object> request = params("userId", userId, "msgId", msgId, "objectType", objectType,
                "content", content, "from", from, "title", title, "feedId", feedId);
        resolve.call(ToonServiceRxWrapper.getInstance().addPostJsonRequest(COLLECTION_DOMAIN, "/user/addCollection", request)
                .map(new Func1<Pair<MetaBean, Object>, String>() {
                    @Override
                    public String call(Pair<MetaBean, Object> pair) {
                        if (pair.first.getCode() != 0) {
                            throw RxError.create(1, pair.first.getCode(), pair.first.getMessage());
                        }
                        return pair.second.toString();
                    }
                }));
    }

    /** The communicate status of an organisation card ("0": it may not chat), or null when none is stored. */
    public String getOrgCommunicateStatus(String feedId) {
        try (Cursor cursor = ToonDatabase.get().rawQuery("SELECT communicate_status FROM org_card WHERE feed_id = ?",
                new String[]{feedId})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static void openRoute(String host, String path, Object... keysAndValues) {
        AndroidRouter.open("toon", host, path, params(keysAndValues)).call();
    }
}

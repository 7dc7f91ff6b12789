package com.syvero.toon.message.chat.utils;

import android.os.Handler;
import android.support.v4.util.Pair;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.message.chat.view.TextProgressBar;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Downloads an emoji pack's zip in the background, unpacks its pictures and stores the pack. The
 * handler gets 1 for each picture unpacked (arg1 the pack's total, arg2 those done), 2 when it
 * failed, 3 when it was cancelled (each with the progress bar), and 4 with the pack id when done.
 */
public class DownloadRecommendEmojiUtils {

    private final Set<String> mDownloading = Collections.synchronizedSet(new HashSet<String>());

    public boolean isEmojiDownloading(String packId) {
        return mDownloading.contains(packId);
    }

    public void downloadEmojiDetail(final TextProgressBar progressBar, final String packId, final String zipUrl, final Handler handler) {
        mDownloading.add(packId);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return download(progressBar, packId, zipUrl, handler);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean done) {
                if (done && mDownloading.remove(packId)) {
                    send(handler, 4, 0, 0, packId);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mDownloading.remove(packId)) {
                    send(handler, 2, 0, 0, progressBar);
                }
            }
        });
    }

    /** Stops the download of the pack; what it unpacked so far is not stored. */
    public void cancelDownloadEmoji(TextProgressBar progressBar, String packId, String zipUrl, Handler handler) {
        mDownloading.remove(packId);
        send(handler, 3, 0, 0, progressBar);
    }

    /** Stops every running download without a message. */
    public void clearDownloadingPackIdList() {
        mDownloading.clear();
    }

    /** false when the download was stopped before it ended. */
    private boolean download(TextProgressBar progressBar, String packId, String zipUrl, Handler handler) throws IOException {
        Pair<MetaBean, Object> answer = ToonServiceRxWrapper.getInstance()
                .addPostJsonRequest(zipUrl, "", Collections.singletonMap("packId", packId)).toBlocking().single();
        if (answer.first.getCode() != 0) {
            throw new IOException(answer.first.getMessage());
        }
        JsonObject pack = ((JsonElement) answer.second).getAsJsonObject();
        int total = pack.getAsJsonArray("emojis").size();
        File dir = new File(AppContextUtils.getAppContext().getFilesDir(), "emoji/" + packId);
        dir.mkdirs();
        int done = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.decode(pack.get("zip").getAsString(), Base64.NO_WRAP)))) {
            byte[] buffer = new byte[4096];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!isEmojiDownloading(packId)) {
                    return false;
                }
                try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                send(handler, 1, total, ++done, progressBar);
            }
        }
        List<EmojiItem> items = new ArrayList<>();
        for (JsonElement element : pack.getAsJsonArray("emojis")) {
            JsonObject emoji = element.getAsJsonObject();
            items.add(MessageModel.emojiItem(packId, emoji.get("desc").getAsString(),
                    new File(dir, emoji.get("file").getAsString()).getPath(), null));
        }
        if (!isEmojiDownloading(packId)) {
            return false;
        }
        MessageModel.getInstance().saveEmojiPack(packId, pack.get("name").getAsString(), zipUrl, items);
        return true;
    }

    private static void send(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }
}

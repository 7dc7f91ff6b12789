/*
 * downloadEmojiDetail marks the pack in mDownloading and does the work on an io thread. It makes a
 * blocking post, decodes the zip carried base64 in the "zip" field, and writes each entry into
 * files/emoji/<packId>. The pack is saved only if it is still marked when the loop ends.
 * cancelDownloadEmoji and clearDownloadingPackIdList act only by unmarking, which the running task
 * checks before each entry and again before saving.
 */
package com.syvero.toon.message.chat.utils;

import android.os.Handler;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.message.chat.view.TextProgressBar;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.moudle.bean.EmojiPack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Downloads, unpacks and stores an emoji pack. The handler gets 1 for each picture (arg1 the total,
 * arg2 those done), 2 failed, 3 cancelled (each with the bar), 4 with the pack id when done.
 */
public class DownloadRecommendEmojiUtils {

    /**
     * A synchronized set, because the io thread and the caller's thread both add and remove ids.
     */
    private final Set<String> mDownloading = Collections.synchronizedSet(new HashSet<String>());

    public boolean isEmojiDownloading(String packId) {
        return mDownloading.contains(packId);
    }

    public void downloadEmojiDetail(final TextProgressBar progressBar, final String packId, final String zipUrl, final Handler handler) {
        // Marked before the task starts, so isEmojiDownloading is true at once and the entry loop
        // may run.
        mDownloading.add(packId);
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // the zip holds a picture for each emoji, named by it; "urls" has their URLs
                JsonObject pack = ToonServiceRxWrapper.getInstance().postForData(zipUrl, "", Collections.singletonMap("packId", packId))
                        .toBlocking().single().getAsJsonObject();
                // One directory per pack under the app's internal files.
                File dir = new File(AppContextUtils.getAppContext().getFilesDir(), "emoji/" + packId);
                dir.mkdirs();
                List<EmojiItem> items = new ArrayList<>();
                // The whole archive is held in memory as the decoded base64 field.
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.decode(pack.get("zip").getAsString(), Base64.NO_WRAP)));
                byte[] buffer = new byte[4096];
                // Checks the mark before each entry, so a cancel stops at the next entry boundary
                // while the current file is finished.
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null && isEmojiDownloading(packId); ) {
                    // Keeps only the last segment of the entry name, so entries in folders land
                    // flat in the pack directory.
                    File file = new File(dir, new File(entry.getName()).getName());
                    try (OutputStream out = new FileOutputStream(file)) {
                        // read returns -1 at the end of the current entry, which ends this loop.
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Example: "smile.png" gives "smile", the key looked up in "urls".
                    String name = file.getName().replace(".png", "");
                    EmojiItem item = MessageModel.emojiItem(packId, name, file.getPath(), null);
                    // A name missing from "urls" makes this call throw, which fails the whole
                    // download through the error path.
                    item.setEmojiIconUrl(pack.getAsJsonObject("urls").get(name).getAsString());
                    items.add(item);
                    // Example: a pack with 12 emojis, after its third file, sends what 1, arg1 12,
                    // arg2 3.
                    handler.obtainMessage(1, pack.getAsJsonArray("emojis").size(), items.size(), progressBar).sendToTarget();
                }
                // remove returns true only if no cancel or clear came first. So a cancelled pack
                // is not saved, and message 4 is sent at most once.
                if (mDownloading.remove(packId)) {
                    MessageModel.getInstance().saveEmojiPack(new EmojiPack(packId, pack.get("name").getAsString(), zipUrl, items), true);
                    handler.obtainMessage(4, packId).sendToTarget();
                }
                return packId;
            }
        }).subscribeOn(Schedulers.io()).subscribe(Actions.empty(), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Reports failure only if the pack is still marked; a cancel has already sent 3.
                if (mDownloading.remove(packId)) {
                    handler.obtainMessage(2, progressBar).sendToTarget();
                }
            }
        });
    }

    public void cancelDownloadEmoji(TextProgressBar progressBar, String packId, String zipUrl, Handler handler) {
        // Unmarking is all the running task needs: it stops at its next entry and skips the save.
        mDownloading.remove(packId);
        handler.obtainMessage(3, progressBar).sendToTarget();
    }

    public void clearDownloadingPackIdList() {
        // Makes every running download stop at its next entry and skip both the save and any
        // failure report.
        mDownloading.clear();
    }
}

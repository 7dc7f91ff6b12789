/*
 * Uploads and downloads files through the back-end, carrying content as Base64 inside JSON posts.
 * upload and download each pass a blocking job to transfer. transfer numbers the job, records it
 * under its local path or URL, runs it on an io thread and reports to the callback on the main
 * thread. cancel only marks an id: the job still runs to its end, and endUncancelled then turns
 * its success into onFail. The transfer map, the cancel set and the counter are only touched under
 * the instance lock.
 */
package com.syvero.network.tooncloud;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.syvero.network.common.ToonServiceRxWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SysCloudManager {

    /**
     * Base address for both file posts, joined with each path in post below.
     */
    private static final String DOMAIN = "https://file.syvero.example";
    private static final SysCloudManager INSTANCE = new SysCloudManager();

    // by local path (upload) or URL (download)
    private final Map<String, Integer> mTransfers = new HashMap<>();
    /**
     * Ids marked by cancel. endUncancelled removes an id when its transfer ends.
     */
    private final Set<Integer> mCancelled = new HashSet<>();
    /**
     * Pre-incremented in transfer, so the first id is 1 and -1 never names a transfer.
     */
    private int mLastId;

    public static SysCloudManager getInstance() {
        return INSTANCE;
    }

    public int upload(final String localPath, FileTransferCallback callback) {
        return transfer(localPath, callback, new Callable<String>() {
            @Override
            public String call() throws Exception {
                Map<String, String> request = new HashMap<>();
                request.put("name", new File(localPath).getName());
                request.put("content", Base64.encodeToString(Files.readAllBytes(new File(localPath).toPath()), Base64.NO_WRAP));
                // The answer's data must be an object with a string "url". Anything else throws
                // here and ends in onFail.
                return post("/file/upload", request).getAsJsonObject().get("url").getAsString();
            }
        });
    }

    public int download(final String url, final String localPath, FileTransferCallback callback) {
        return transfer(url, callback, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The answer's data must be an object with a string "content". The file is written
                // only after the whole answer arrived.
                String content = post("/file/download", Collections.singletonMap("url", url)).getAsJsonObject().get("content").getAsString();
                new File(localPath).getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(localPath)) {
                    out.write(Base64.decode(content, Base64.NO_WRAP));
                }
                // On success onFinish receives the local path; for an upload it receives the
                // file's URL.
                return localPath;
            }
        });
    }

    // -1 when there is none
    public synchronized int getUploadReferenceId(String localPath) {
        // Gives the id of the last transfer started under this key while it is still running. A
        // second transfer with the same key overwrites the entry.
        Integer id = mTransfers.get(localPath);
        return id == null ? -1 : id;
    }

    public int getDownloadReferenceId(String url, String localPath) {
        // transfer keys downloads by URL, so the lookup uses the URL alone.
        return getUploadReferenceId(url);
    }

    // a cancelled transfer ends in onFail
    public synchronized void cancel(int referenceId) {
        mCancelled.add(referenceId);
    }

    private synchronized boolean endUncancelled(String key, int id) {
        mTransfers.remove(key);
        // Set.remove returns true only when the id had been cancelled, so this returns false for a
        // cancelled transfer and clears its mark too.
        return !mCancelled.remove(id);
    }

    private int transfer(final String key, final FileTransferCallback callback, Callable<String> work) {
        final int id;
        synchronized (this) {
            // The id is taken and recorded in one locked step, so two transfers starting at once
            // get different ids.
            id = ++mLastId;
            mTransfers.put(key, id);
        }
        // The subscription is not kept, so a started job cannot be stopped, only marked by cancel.
        Observable.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String data) {
                        if (endUncancelled(key, id)) {
                            callback.onFinish(id, data);
                        } else {
                            callback.onFail(id);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // The cleanup also runs on error, so a failed transfer leaves neither its
                        // key nor its cancel mark behind.
                        endUncancelled(key, id);
                        callback.onFail(id);
                    }
                });
        return id;
    }

    private static JsonElement post(String path, Object request) {
        // toBlocking().single() runs the request on the calling io thread and rethrows its
        // RxError. The fromCallable in transfer turns that into the error callback.
        return ToonServiceRxWrapper.getInstance().postForData(DOMAIN, path, request).toBlocking().single();
    }
}

package com.syvero.network.tooncloud;

/**
 * The end of a file transfer: data is the uploaded file's URL or the downloaded file's path.
 */
public interface FileTransferCallback {

    void onFinish(int referenceId, String data);

    void onFail(int referenceId);
}

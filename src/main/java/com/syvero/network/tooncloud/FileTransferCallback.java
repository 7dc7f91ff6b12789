/*
 * Tells whoever started a transfer how it ended, by its reference id.
 */
package com.syvero.network.tooncloud;

public interface FileTransferCallback {

    void onFinish(int referenceId, String data);

    void onFail(int referenceId);
}

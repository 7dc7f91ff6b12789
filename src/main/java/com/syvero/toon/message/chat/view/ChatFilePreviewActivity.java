/*
 * Shows a file message's name, its size in bytes and its download state, and turns the header's
 * right button into open, cancel or download. show() rebuilds the text and the button from the
 * body's status and from whether its local path exists. A download runs through
 * ChatAttachmentManager with this activity as callback; finish and failure both post a chat-list
 * refresh over RxBus and redraw.
 */
package com.syvero.toon.message.chat.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.utils.ChatAttachmentManager;
import com.toon.im.R;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;

import java.io.File;

/** A file message's name, size and state; the header's button downloads, cancels or opens it. */
public class ChatFilePreviewActivity extends BaseTitleActivity implements View.OnClickListener, FileTransferCallback {

    private CTNMessage mMessage;
    private CommonBody.FileBody mBody;
    private TextView mInfo;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle("文件").setBackButton(this).setRightButton("", this).build();
    }

    @Override
    public View onCreateContentView() {
        mMessage = (CTNMessage) getIntent().getSerializableExtra("message_bean");
        mBody = (CommonBody.FileBody) mMessage.getMsgBody();
        mInfo = new TextView(this);
        show();
        return mInfo;
    }

    private boolean local() {
        return mBody.getLocalPath() != null && new File(mBody.getLocalPath()).exists();
    }

    private void show() {
        // A "from" extra of 101 marks a file that was never sent; otherwise an existing local file
        // wins over the status, and the status indexes four labels, 0 to 3.
        boolean unsent = getIntent().getIntExtra("from", 0) == 101;
        mInfo.setText(mBody.getDesc() + "\n" + mBody.getSize() + " B\n"
                + (unsent ? "未发送" : local() ? "已下载" : new String[]{"未下载", "下载中…", "已下载", "下载失败"}[mBody.getStatus()]));
        mHeader.getRightButton().setText(local() ? "打开" : mBody.getStatus() == 1 ? "取消下载" : "下载");
        // An unsent file with no local copy has nothing to open or fetch, so the button is hidden.
        mHeader.getRightButton().setVisibility(unsent && !local() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.header_right) {
            finish();
        } else if (local()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setDataAndType(
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mBody.getLocalPath())), mBody.getFormat()));
            } catch (ActivityNotFoundException e) {
                ToastUtil.showTextViewPrompt(this, "没有可以打开此文件的应用");
            }
        } else if (mBody.getStatus() == 1) {
            // The running transfer is found again by its URL.
            SysCloudManager.getInstance().cancel(SysCloudManager.getInstance().getDownloadReferenceId(mBody.getUrl(), null));
        } else {
            // Status is set to 1 before the download starts, so show() labels it as in progress
            // and offers cancel.
            mBody.setStatus(1);
            ChatAttachmentManager.peekInstance().downloadFile(mMessage, this);
            show();
        }
    }

    @Override
    public void onFinish(int referenceId, String data) {
        RxBus.getInstance().send(new Intent().putExtra("refresh_chat_list", true));
        show();
    }

    @Override
    public void onFail(int referenceId) {
        // Failure takes the same path as success; show() then reads the outcome from the body's
        // status and the file on disk.
        onFinish(referenceId, null);
    }
}

package com.syvero.toon.message.chat.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.utils.ChatAttachmentManager;
import com.toon.im.R;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.message.CTNMessage;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The file of "message_bean": name, size and state, with download, cancel and open; "from" 101
 * marks an own file that is not sent.
 */
public class ChatFilePreviewActivity extends BaseTitleActivity implements View.OnClickListener {

    private CTNMessage mMessage;
    private CommonBody.FileBody mBody;
    private Subscription mSubscription;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle(R.string.chat_file_preview_title).setBackButton(this).build();
    }

    @Override
    public View onCreateContentView() {
        return View.inflate(this, R.layout.activity_chat_file_preview, null);
    }

    @Override
    public void initDataForActivity() {
        show((CTNMessage) getIntent().getSerializableExtra("message_bean"));
        // a download that ends, here or in the chat, is stored: show the stored state
        mSubscription = RxBus.getInstance().toObservable(Intent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent.getBooleanExtra("refresh_chat_list", false)) {
                    CTNMessage stored = new ChatBaseModel().getChatMsgByMsgId(mMessage.getSessionId(), mMessage.getMsgId());
                    show(stored.getMsgBody() != null ? stored : mMessage);
                }
            }
        });
    }

    @Override
    public void setViewListener() {
        findViewById(R.id.btn_file_download).setOnClickListener(this);
        findViewById(R.id.btn_file_cancel).setOnClickListener(this);
        findViewById(R.id.btn_file_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_file_download) {
            mBody.setStatus(1);
            ChatAttachmentManager.peekInstance().downloadFile(mMessage);
            show(mMessage);
        } else if (v.getId() == R.id.btn_file_cancel) {
            SysCloudManager.getInstance().cancel(SysCloudManager.getInstance().getDownloadReferenceId(mBody.getUrl(), null));
        } else if (v.getId() == R.id.btn_file_open) {
            Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setDataAndType(
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mBody.getLocalPath())), mBody.getFormat());
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showTextViewPrompt(this, getString(R.string.chat_file_no_app));
            }
        } else {
            finish();
        }
    }

    private void show(CTNMessage message) {
        mMessage = message;
        mBody = (CommonBody.FileBody) message.getMsgBody();
        boolean unsent = getIntent().getIntExtra("from", 0) == 101;
        boolean local = !TextUtils.isEmpty(mBody.getLocalPath()) && new File(mBody.getLocalPath()).exists();
        String state = unsent ? getString(R.string.chat_file_unsent)
                : getResources().getStringArray(R.array.chat_file_states)[local ? 2 : Math.min(mBody.getStatus(), 3)];
        ((TextView) findViewById(R.id.tv_file_info)).setText(mBody.getDesc() + "\n" + Formatter.formatFileSize(this, mBody.getSize()) + "\n" + state);
        findViewById(R.id.btn_file_download).setVisibility(!unsent && !local && mBody.getStatus() != 1
                && !TextUtils.isEmpty(mBody.getUrl()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_file_cancel).setVisibility(!local && mBody.getStatus() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_file_open).setVisibility(local ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscription.unsubscribe();
    }
}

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
public class ChatFilePreviewActivity extends BaseTitleActivity {

    private CTNMessage mMessage;
    private Subscription mSubscription;

    @Override
    public void initDataFromFront() {
        mMessage = (CTNMessage) getIntent().getSerializableExtra("message_bean");
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        builder.setTitle(R.string.chat_file_preview_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        return View.inflate(this, R.layout.activity_chat_file_preview, null);
    }

    @Override
    public void initDataForActivity() {
        show();
        // a finished or failed download, here or in the chat, is stored; show the stored state
        mSubscription = RxBus.getInstance().toObservable(Intent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent.getBooleanExtra("refresh_chat_list", false)) {
                    CTNMessage stored = new ChatBaseModel().getChatMsgByMsgId(mMessage.getSessionId(), mMessage.getMsgId());
                    mMessage = stored.getMsgBody() != null ? stored : mMessage;
                    show();
                }
            }
        });
    }

    @Override
    public void setViewListener() {
        findViewById(R.id.btn_file_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                body().setStatus(1);
                ChatAttachmentManager.peekInstance().downloadFile(mMessage);
                show();
            }
        });
        findViewById(R.id.btn_file_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysCloudManager.getInstance().cancel(SysCloudManager.getInstance().getDownloadReferenceId(body().getUrl(), null));
            }
        });
        findViewById(R.id.btn_file_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(ChatFilePreviewActivity.this, getPackageName() + ".fileprovider",
                        new File(body().getLocalPath())), body().getFormat());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showTextViewPrompt(ChatFilePreviewActivity.this, getString(R.string.chat_file_no_app));
                }
            }
        });
    }

    private CommonBody.FileBody body() {
        return (CommonBody.FileBody) mMessage.getMsgBody();
    }

    private void show() {
        CommonBody.FileBody body = body();
        boolean unsent = getIntent().getIntExtra("from", 0) == 101;
        boolean local = !TextUtils.isEmpty(body.getLocalPath()) && new File(body.getLocalPath()).exists();
        String[] states = getResources().getStringArray(R.array.chat_file_states);
        ((TextView) findViewById(R.id.tv_file_name)).setText(body.getDesc());
        ((TextView) findViewById(R.id.tv_file_size)).setText(Formatter.formatFileSize(this, body.getSize()));
        ((TextView) findViewById(R.id.tv_file_state)).setText(unsent ? getString(R.string.chat_file_unsent)
                : local ? states[2] : states[Math.min(body.getStatus(), 3)]);
        findViewById(R.id.btn_file_download).setVisibility(!unsent && !local && body.getStatus() != 1
                && !TextUtils.isEmpty(body.getUrl()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_file_cancel).setVisibility(!local && body.getStatus() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_file_open).setVisibility(local ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscription.unsubscribe();
    }
}

/*
 * Presenter base for a chat screen: it connects a ChatActivity view to the local message store,
 * the send pipeline and the message service, loading pages of messages on background threads and
 * handing them to the view on the main thread. Setup needs setChatBaseView, then
 * setChatMessageSender, then setChatInfo, because initChatInfo reads the view, the model and the
 * sender. Row callbacks from the message list lead to previews, downloads, voice playback, copy,
 * revoke, relay and collection, each chosen by the message content type and the status stored in
 * its body. The constructor registers the presenter with the send and receive services, and
 * setChatBaseView adds four event-bus subscriptions; onDestroyPresenter undoes both and clears the
 * view and activity references.
 */
package com.syvero.toon.message.chat.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.message.chat.bean.ChatSetBgEvent;
import com.syvero.toon.message.chat.bean.ContinueUpLoadEvent;
import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.ChatVideoMsgDBHelper;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.message.chat.utils.RefreshChatActivityEvent;
import com.syvero.toon.message.chat.utils.VoicePlayHelper;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatFilePreviewActivity;
import com.syvero.toon.message.chat.view.ChatMessageDetailFragment;
import com.syvero.toon.message.chat.view.ChatPhotoPreviewActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.message.utils.ChatAttachmentManager;
import com.syvero.toon.message.utils.MessageThumbUtils;
import com.syvero.toon.message.utils.MsgSendModel;
import com.syvero.toon.message.utils.db.ChatMsgDBManager;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Reject;
import com.tangxiaolv.router.Resolve;
import com.toon.im.process.utils.MsgUtils;
import com.toon.im.service.MessageDocker;
import com.toon.im.service.OnChatMsgReceiveListener;
import com.toon.im.service.OnMsgSendListener;
import com.toon.im.service.OnNoticeEventListener;
import com.toon.im.utils.log.IMLog;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.body.NoticeBody;
import com.toon.tnim.comm.Feed;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;
import com.toon.tnim.session.CTNSession;
import com.toon.tnim.util.BeanTransformUtil;
import com.toon.tnim.util.ChatUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses add per-chat behavior through overridable hooks such as
 * getFeedByMessageHeadLongClick. The class implements the send, receive and notice listener
 * interfaces, so the message services call back into it directly.
 */
@NBSInstrumented
abstract class ChatBasePresenter implements ChatBaseContract.Presenter, InnerChatPresenter, OnMsgSendListener, OnChatMsgReceiveListener, OnNoticeEventListener {

    /**
     * Request code that onRelayMessage hands to openChatSendList. onActivityResult in this class
     * does nothing with it.
     */
    private final int CHAT_RELAY_REQUEST = 1010;
    /**
     * Built from the runtime class name, so log lines from a subclass carry the subclass name.
     */
    public String TAG = this.getClass().getName();
    /**
     * Set from the view's context in setChatBaseView and set back to null in onDestroyPresenter.
     */
    public ChatActivity mContext;
    /**
     * mTalker keeps the talker id as passed in; initChatInfo rebuilds it with MsgUtils only to
     * derive the session id.
     */
    protected String mMyFeedId, mTalker;
    ChatBaseContract.View mBaseView;
    ChatBaseModel mChatBaseModel;
    /**
     * Derived from the chat type, my feed id and the rebuilt talker id. It is assigned only when
     * setChatInfo gets a non-null feed id.
     */
    String mSessionId;
    private int mChatType;
    private MessageSender mMessageSender;
    /**
     * Created on the first voice tap and dropped on destroy; every use of it checks for null.
     */
    private VoicePlayHelper mVoicePlayHelper;
    /**
     * Holds the event-bus subscriptions made in receiveRxBus, so onDestroyPresenter can end them
     * together.
     */
    protected CompositeSubscription mSubscription;


    /**
     * Registers for send results, incoming messages and session notices at construction, before
     * any view is attached. The matching unregister calls are in onDestroyPresenter.
     */
    ChatBasePresenter() {
        MsgSendModel.getInstance().registerMessageSendListener(this);
        MessageDocker.getInstance().registerMessageReceiveListener(this);
        MessageDocker.getInstance().registerSessionListener(this);
    }

    /**
     * init
     *
     * @param baseView baseView
     */
    @Override
    public void setChatBaseView(ChatBaseContract.View baseView) {

        mBaseView = baseView;
        // The view's context is cast to ChatActivity, so this presenter only works with views
        // hosted in that activity.
        mContext = (ChatActivity) mBaseView.getContext();
        mChatBaseModel = new ChatBaseModel();
        // mSubscription must exist before receiveRxBus runs, because that method adds four
        // subscriptions to it.
        mSubscription = new CompositeSubscription();
        receiveRxBus();
    }

    @Override
    public void setChatInfo(String myFeedId, String talker, int chatType) {
        // Session id and sender info are set first because initChatMessages reads mSessionId in
        // its worker step. The view's location seq id chooses between a newest-page load and a
        // jump to a position.
        initChatInfo(myFeedId, talker, chatType);
        initChatMessages(mBaseView.getLocationSeqId());
    }

    void initChatInfo(String myFeedId, String talker, int chatType) {

        mMyFeedId = myFeedId;
        mTalker = talker;
        mChatType = chatType;

        // When the feed id is null, mSessionId keeps whatever value it held before.
        if (myFeedId != null) {
            mSessionId = ChatUtil.getSession(mChatType, myFeedId, MsgUtils.rebuildId(chatType, talker));
        }
        // mMessageSender must already be set through setChatMessageSender; otherwise this line
        // throws.
        mMessageSender.setSendInfo(mChatType, myFeedId, mTalker);
        // The stored session restores the unsent draft into the input bar, and its unread count
        // drives the new-messages divider.
        CTNSession session = new BusinessNoticeModel().getSession(this.mSessionId);
        if (null != session) {
            mBaseView.setControlBarText(session.getDraft());
            int unReadCount = session.getUnreadCount();
            // Show  "-  New messages  -"
            mBaseView.setOfflineView(unReadCount);
        }

        // Syncing is skipped only when a stored session has no unread messages. For example,
        // unread 0 skips it, while unread 3 or no stored session triggers it.
        if (null == session || session.getUnreadCount() > 0) {
            syncSessionStatus(mSessionId);
        }
    }

    /**
     * Sorts the list in place by ascending timestamp. It is called only after video messages from
     * their separate table have been merged in.
     */
    private void sortResult(List<CTNMessage> result) {
        Collections.sort(result, new Comparator<CTNMessage>() {
            public int compare(CTNMessage o1, CTNMessage o2) {
                long time1 = o1.getTimestamp();
                long time2 = o2.getTimestamp();
                return (int) (time1 - time2);
            }
        });
    }

    /**
     * Loads the first screen of messages on an IO thread and delivers it on the main thread. A seq
     * of 0 loads the newest page of 15. Any other seq is a location jump: it loads
     * getMessagesBetween, and if fewer than 15 come back, it inserts a 15-message page read at
     * that seq at the front. Example: seq 500 with 6 messages between gives those 6 plus up to 15
     * placed before them.
     */
    @Override
    public void initChatMessages(final long seqId) {
        Observable.just(seqId)
                .map(new Func1<Long, List<CTNMessage>>() {
                    @Override
                    public List<CTNMessage> call(Long seq) {
                        List<CTNMessage> result;
                        if (seq == 0) {
                            result = mChatBaseModel.getChatMsgList(mSessionId, 0,
                                    15);
                        } else {
                            result = mChatBaseModel.getMessagesBetween(mSessionId, seq);
                            if (result != null && result.size() < 15) {
                                List<CTNMessage> beans = mChatBaseModel.getChatMsgList(mSessionId, seq,
                                        15);
                                if (beans != null && beans.size() > 0)
                                    result.addAll(0, beans);
                            }
                        }

                        // Video messages kept in their own table join the same list, and the whole
                        // list is re-sorted so they land in timestamp order. If the main query
                        // returned null, the video list is used on its own.
                        List<CTNMessage> dbMsg = ChatVideoMsgDBHelper.getInstance().queryMsgBySession(mSessionId);
                        if (null != dbMsg && dbMsg.size() > 0) {
                            if (result != null) {
                                result.addAll(dbMsg);
                            } else {
                                result = dbMsg;
                            }
                            sortResult(result);
                        }

                        // Each loaded message is stamped with the current feed id before it
                        // reaches the view.
                        if (result != null) {
                            for (CTNMessage bean : result)
                                bean.setMyFeedId(mMyFeedId);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the view receives nothing.
                        IMLog.log_e(TAG, e, "initChatMessages is failed");
                    }

                    @Override
                    public void onNext(List<CTNMessage> chatMessageBeans) {
                        // The map step treats only 0 as the newest-page case, while this check
                        // uses <= 0. A negative seqId therefore loads through getMessagesBetween
                        // but is still shown through showMessages.
                        if (seqId <= 0)
                            mBaseView.showMessages(chatMessageBeans);
                        else {
                            mBaseView.showLocationMessages(chatMessageBeans, seqId);
                        }
                    }
                });
    }

    @Override
    public InnerChatPresenter getInnerChatPresenter() {
        return this;
    }

    /**
     * Loads the next 15 messages from the given seq for pull-down, stamping each with the feed id.
     * offset is passed unchanged to showPullDownMessages, and errors are dropped without telling
     * the view.
     */
    @Override
    public void getPullDownChatMessages(final long seqId, final int offset) {
        Observable.just(seqId)
                .map(new Func1<Long, List<CTNMessage>>() {
                    @Override
                    public List<CTNMessage> call(Long seqId) {
                        List<CTNMessage> beans = mChatBaseModel.getChatMsgList(mSessionId, seqId,
                                15);
                        if (beans != null) {
                            for (CTNMessage bean : beans) {
                                bean.setMyFeedId(mMyFeedId);
                            }
                        }
                        return beans;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // do nothing
                    }

                    @Override
                    public void onNext(List<CTNMessage> chatMessageBean) {
                        mBaseView.showPullDownMessages(chatMessageBean, offset);
                    }
                });
    }

    /**
     * Unregisters the helper's listener, stops playback, stores the current input text as the
     * session draft and marks the session read.
     */
    @Override
    public void setOnPause() {
        if (mVoicePlayHelper != null)
            mVoicePlayHelper.unRegisterListener();
        stopVoicePlay();
        updateDigestAndDraft(mContext.getControlBarText());
        mChatBaseModel.updateSessionRead(mSessionId);
    }

    @Override
    public void onGoFrame(String beVisitedFeedId) {
        // Empty ids are ignored. The keyboard is hidden before the frame screen opens.
        if (!TextUtils.isEmpty(beVisitedFeedId)) {
            if (mBaseView != null)
                mBaseView.dismissKeyBoard();
            MessageModel.getInstance().openFrameActivity(mContext, mMyFeedId, beVisitedFeedId, "");
        }
    }

    @Override
    public void onGoBigImg(View view, CTNMessage chatMessageBean) {
        // Only content type 3 opens the shared preview screen, with 3 passed as its msg_type.
        if (chatMessageBean != null && chatMessageBean.getContentType() == 3) {
            openPreview(view, chatMessageBean.getMsgId(), 3);
        }
    }

    @Override
    public void onGoLocation(CTNMessage chatMessageBean) {
        // Content type 5 carries a LocationBody; its latitude and longitude open the map screen.
        if (chatMessageBean != null && chatMessageBean.getContentType() == 5) {
            CommonBody.LocationBody locationBody = (CommonBody.LocationBody) chatMessageBean.getMsgBody();
            if (locationBody != null) {
                MessageModel.getInstance().openMapShowActivity(mContext, "", locationBody.getLat(), locationBody.getLon());
            }
        }

    }

    @Override
    public void onGoUrl(CTNMessage chatMessageBean) {
        // Any message with a body opens in the web screen; no content type is checked here.
        if (chatMessageBean != null && chatMessageBean.getMsgBody() != null) {
            MessageModel.getInstance().openCommonWebActivity(mContext, mMyFeedId, chatMessageBean, 0);
        }
    }

    @Override
    public void onGoVideoPlay(CTNMessage chatMessageBean, View view, boolean isNoSound) {

        if (chatMessageBean != null && chatMessageBean.getContentType() == 10) {
            // Re-serializes the body into the message's content and addition fields before the
            // video is downloaded or previewed.
            buildMessageContent(chatMessageBean);
            CommonBody.VideoBody videoBody = (CommonBody.VideoBody) chatMessageBean.getMsgBody();
            if (videoBody != null) {
                // Content type 10 carries a VideoBody. Status 0 or 3 starts a download, 1 shows
                // the downloading toast and 2 opens the preview. downloadVideo sets status 1, so a
                // second tap during a download lands in case 1.
                switch (videoBody.getStatus()) {
                    case 0:
                    case 3:
                        downloadVideo(chatMessageBean);
                        break;
                    case 1:
                        ToastUtil.showTextViewPrompt(com.toon.im.R.string.chat_file_video_downloading);
                        break;
                    case 2:
                        openVideoPreview(chatMessageBean, view);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void onGoFileShow(CTNMessage chatMessageBean) {
        if (chatMessageBean != null && chatMessageBean.getContentType() == 14) {
            CommonBody.FileBody fileBody = (CommonBody.FileBody) chatMessageBean.getMsgBody();
            if (fileBody != null) {
                // Content type 14 carries a FileBody. Status 0, 3 and 4 go through
                // showDownloadFileDialog, and 2 opens the file preview. Status 1 for an mp4,
                // quicktime or 3gpp file only shows the downloading toast. For any other format,
                // case 1 falls through into case 2 and opens the preview.
                switch (fileBody.getStatus()) {
                    case 0:
                        showDownloadFileDialog(chatMessageBean);
                        break;
                    case 1:
                        if (isDisplayVideo(fileBody)) {
                            ToastUtil.showTextViewPrompt(com.toon.im.R.string.chat_file_video_downloading);
                            return;
                        }
                    case 2:
                        openFilePreview(chatMessageBean);
                        break;
                    case 3:
                    case 4:
                        showDownloadFileDialog(chatMessageBean);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Toggles playback of a voice message, content type 2. Body status 1 marks a message that is
     * playing: a tap sets it back to 3 and stops. Status 0 is first rewritten to 3 and persisted,
     * then plays the same way as 3. Any other status does nothing.
     */
    @Override
    public void onPlayVoice(final CTNMessage chatMessageBean) {
        if (mBaseView != null && chatMessageBean != null
                && chatMessageBean.getContentType() == 2) {
            final CommonBody.VoiceBody voiceBody = (CommonBody.VoiceBody) chatMessageBean.getMsgBody();
            if (voiceBody != null) {
                // The helper and its listener registration are created only on the first voice
                // tap.
                if (mVoicePlayHelper == null) {
                    mVoicePlayHelper = new VoicePlayHelper(mContext);
                    registerSensor();
                }
                switch (voiceBody.getStatus()) {
                    case 0:
                        // 更新状态并刷新数据库数据，然后播放
                        voiceBody.setStatus(3);
                        if (mChatBaseModel != null)
                            mChatBaseModel.updateAddition(chatMessageBean);
                        break;
                    case 1:
                        // 正在播放，取消播放
                        voiceBody.setStatus(3);
                        mBaseView.updateChatMessage(chatMessageBean);
                        stopVoicePlay();
                        return;
                    case 3:
                        // 播放
                        break;
                    default:
                        return;
                }
                String voiceUrl = null;
                // These two checks only log which source is missing; they do not change the flow.
                if (TextUtils.isEmpty(voiceBody.getLocalPath()) || !new File(voiceBody.getLocalPath()).exists()) {
                    IMLog.log_i(TAG, "local voiceUrl is null");
                }
                if (TextUtils.isEmpty(voiceBody.getUrl())) {
                    IMLog.log_i(TAG, "http voiceUrl is null");
                }
                //优先播放本地文件
                if (!TextUtils.isEmpty(voiceBody.getLocalPath()) && new File(voiceBody.getLocalPath()).exists()) {
                    voiceUrl = voiceBody.getLocalPath();
                }
                //取消上一次的语音播放
                stopVoicePlay();

                //语音播放开始
                if (!TextUtils.isEmpty(voiceUrl)) {
                    // Earlier playback was stopped just above, so only one voice message plays at
                    // a time. An existing local file is played directly, without a download.
                    playVoice(voiceUrl, chatMessageBean);
                } else {
                    //本地没有，下载远程文件，下载成功后再播放
                    if (!TextUtils.isEmpty(voiceBody.getUrl())) {
                        // With no local file, the remote url is downloaded and played from the
                        // returned path, and a failed download only stops playback. If both the
                        // path and the url are empty, nothing plays.
                        ChatAttachmentManager.peekInstance().downloadFile(chatMessageBean, new FileTransferCallback() {
                            @Override
                            public void onFinish(int referenceId, String data) {
                                // data is the downloaded file path; playVoice ignores an empty one
                                // and also does nothing once the view or helper is gone.
                                playVoice(data, chatMessageBean);
                            }

                            @Override
                            public void onFail(int referenceId) {
                                stopVoicePlay();
                            }
                        });
                    }
                }

            }
        }
    }

    @Override
    public void onGoToonProtocal(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (mBaseView != null)
                mBaseView.dismissKeyBoard();
            // openToonProtocal returning false means the url was not opened, which shows the
            // not-supported toast.
            if (!MessageModel.getInstance().openToonProtocal(mContext, mMyFeedId, url)) {
                ToastUtil.showTextViewPrompt(com.toon.im.R.string.chat_not_support_message);
            }
        }
    }

    @Override
    public void onCopyChatMessage(CTNMessage chatMessageBean) {
        if (chatMessageBean != null) {

            int type = chatMessageBean.getContentType();

            ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null) {
                MessageBody body = chatMessageBean.getMsgBody();
                // Only content type 1 is copied, as the plain text of its TextBody. Other types
                // and a missing clipboard service do nothing.
                if (body != null && type == 1) {
                    ClipData clip = ClipData.newPlainText("chat_text", ((CommonBody.TextBody) body).getText());
                    clipboard.setPrimaryClip(clip);
                }

            }
        }
    }

    @Override
    public void onDeleteMessage(CTNMessage chatMessageBean) {
        if (chatMessageBean != null) {
            // Removes the message from the main store and from the separate video table, then from
            // the view. receiveRxBus also uses this path for bus-driven deletes.
            mChatBaseModel.deleteChatMessage(chatMessageBean);
            ChatBaseModel.deleteVideoMessage(chatMessageBean);
            mBaseView.deleteChatMessage(chatMessageBean);
        }
    }

    @Override
    public void onMessageLongClick(CTNMessage chatMessageBean) {
        // Playback stops whenever a voice message is long-pressed.
        if (chatMessageBean != null && chatMessageBean.getContentType() == 2)
            stopVoicePlay();
    }

    @Override
    public void onMessageManyClick(CTNMessage chatMessageBean) {

        if (chatMessageBean != null) {
            if (chatMessageBean.getContentType() == 2)
                stopVoicePlay();
            Bundle bundle = new Bundle();
            // The whole message is put into the bundle under chat_message_detail for
            // ChatMessageDetailFragment.
            bundle.putSerializable("chat_message_detail", chatMessageBean);
            MessageModel.getInstance().openSingleFragment(mContext, "", bundle, ChatMessageDetailFragment.class);
        }
    }

    @Override
    public void onMessageHeadLongClick(final String feedId) {
        if (!TextUtils.isEmpty(feedId)) {
            // Uses the cached feed when there is one and fetches it otherwise; a failed fetch is
            // dropped silently. Both paths end in getFeedByMessageHeadLongClick, which does
            // nothing in this class.
            TNPFeed tnpFeed = MessageModel.getInstance().getFeedByFeedId(feedId);
            if (tnpFeed != null) {
                getFeedByMessageHeadLongClick(tnpFeed);
            } else {
                MessageModel.getInstance().obtainFeed(feedId, new ModelListener<TNPFeed>() {
                    @Override
                    public void onSuccess(TNPFeed result) {
                        getFeedByMessageHeadLongClick(result);
                    }

                    @Override
                    public void onFail(int errorCode, String errorStr) {
                        //do nothing
                    }
                });
            }
        }
    }

    protected void getFeedByMessageHeadLongClick(TNPFeed tnpFeed) {
        //由各个子类覆写
    }

    @Override
    public void onRevokeMessage(CTNMessage chatMessageBean) {
        if (chatMessageBean != null) {
            // currentTime is in seconds, so the message timestamp is compared as seconds.
            long currentTime = System.currentTimeMillis() / 1000;
            //超时的时间间隔，单位是秒
            int timeOut = 120;

            // Integer division by 120 makes this true from 120 s on. An age of 119 s gives 0 and
            // the message is revoked; 120 s gives 1 and the dialog is shown instead. A timestamp
            // ahead of the clock gives 0 or less and counts as in time.
            boolean isTimeOut = ((currentTime - chatMessageBean.getTimestamp()) / timeOut) >= 1;

            if (isTimeOut) {
                //超过2分钟
                mBaseView.showOperateMessageDialog();
            } else {
                // Logs the operation and then sends the revoke request through MessageSender for
                // the current session.
                TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), mMyFeedId, "1"
                        , "TZ0068", null, null, "4");
                mMessageSender.sendOperateMessage(mSessionId, chatMessageBean);
            }

        }
    }

    @Override
    public void onCancelSendFile(CTNMessage chatMessageBean) {
        if (chatMessageBean != null && chatMessageBean.getContentType() == 14) {
            if (mChatBaseModel != null && mBaseView != null) {
                CommonBody.FileBody fileBody = (CommonBody.FileBody) chatMessageBean.getMsgBody();
                if (fileBody != null) {
                    // The upload is found by the file's local path in SysCloudManager and
                    // cancelled. The model and view are only null-checked, not used.
                    int referenceId = SysCloudManager.getInstance().getUploadReferenceId(fileBody.getLocalPath());
                    SysCloudManager.getInstance().cancel(referenceId);
                }
            }
        }
    }

    @Override
    public void onCancelDownloadFile(CTNMessage chatMessageBean) {
        if (chatMessageBean != null && chatMessageBean.getContentType() == 14) {
            if (mChatBaseModel != null && mBaseView != null) {
                CommonBody.FileBody fileBody = (CommonBody.FileBody) chatMessageBean.getMsgBody();
                if (fileBody != null) {
                    // Downloads are looked up by url instead, with null as the second lookup
                    // argument.
                    int referenceId = SysCloudManager.getInstance().getDownloadReferenceId(fileBody.getUrl(), null);
                    SysCloudManager.getInstance().cancel(referenceId);
                }
            }
        }
    }

    @Override
    public void onRelayMessage(CTNMessage chatBean) {
        // Opens the relay target list for this message, with CHAT_RELAY_REQUEST as the request
        // code.
        new ChatModel().openChatSendList(mContext, mMyFeedId, chatBean, false, CHAT_RELAY_REQUEST);
    }

    @Override
    public void onCollectMessage(CTNMessage chatBean) {

        if (chatBean != null && chatBean.getMsgBody() != null) {
            // The collection payload is the body's JSON form with an added picUrl field, which
            // stays empty unless the body is a VideoBody.
            String content = chatBean.getMsgBody().formatBody();

            // 视频消息增加视频截图地址
            String picUrl = "";
            if (chatBean.getMsgBody() instanceof CommonBody.VideoBody) {
                picUrl = getPicUrl((CommonBody.VideoBody) chatBean.getMsgBody());
            }

            try {

                JSONObject object = NBSJSONObjectInstrumentation.init(content);

                object.put("picUrl", picUrl);

                content = NBSJSONObjectInstrumentation.toString(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String from;
            // An isMyMsg of 0 credits the sender's feed id; any other value credits the current
            // feed.
            if (chatBean.isMyMsg() == 0) {
                from = chatBean.getFeedId();
            } else {
                from = mMyFeedId;
            }

            // The collection call returns an Observable through the Resolve callback. It is
            // consumed on the main thread, and a response with a non-empty collectId shows the
            // collected toast. A router failure is only logged.
            MessageModel.getInstance()
                    .addCollection(SharedPreferencesUtil.getInstance().getUserId(),
                            chatBean.getMsgId(),
                            String.valueOf(chatBean.getContentType()),
                            content, from, null,
                            mMyFeedId, new Resolve<Observable<String>>() {
                                @Override
                                public void call(Observable<String> result) {
                                    result.subscribeOn(Schedulers.computation())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<String>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    IMLog.log_e(TAG, "addCollection exception: " + e.toString());
                                                }

                                                @Override
                                                public void onNext(String s) {
                                                    try {
                                                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
                                                        if (s != null && !TextUtils.isEmpty(jsonObject.optString("collectId"))) {
                                                            ToastUtil.showTextViewPrompt(com.toon.im.R.string.message_has_collect);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                }
                            }, new Reject() {

                                @Override
                                public void call(Exception e) {
                                    IMLog.log_e(TAG, e, "onCollectMessage is failed");
                                }
                            }
                    );
        }
    }

    private String getPicUrl(CommonBody.VideoBody videoInfo) {

        // Sizes the video thumbnail request to fit a box whose long side is 35% of the screen
        // width. The aspect ratio is kept up to a limit, beyond which the short side is clamped.
        double width = videoInfo.getVideoPicWidth();
        double height = videoInfo.getVideoPicHeight();

        // 截图的基准边长,与屏幕宽度相关
        double baseLength = ScreenUtil.widthPixels * 0.35;

        // 长边与短边之比的上限
        double limitDiff = baseLength / (baseLength * 0.35);

        // A zero on one side makes this ratio infinite, which lands in the clamped branch. Two
        // zero sides are caught first by the equality branch, which gives a square.
        double diff = Math.max(width, height) / Math.min(width, height);

        // Examples at base 378: a 640x360 video has ratio 1.78, so the box is 378 by 212.6. A
        // 360x1280 video has ratio 3.56, above the limit, so the box is 132.3 by 378.
        if (width > height) {
            // 宽比高的图片
            if (diff < limitDiff) {
                width = baseLength;
                height = baseLength / diff;
            } else {
                width = baseLength;
                height = baseLength * 0.35;
            }
        } else if (width == height) {
            // 长宽相等的图片
            width = baseLength;
            height = baseLength;
        } else {
            // 高比宽的图片
            if (diff < limitDiff) {
                width = baseLength / diff;
                height = baseLength;
            } else {
                width = baseLength * 0.35;
                height = baseLength;
            }
        }

        // The int casts truncate, so 212.6 becomes 212 and 132.3 becomes 132.
        return MessageThumbUtils.buildVideoThumbUrl(videoInfo.getVideoUrl(), "jpg", 1L, (int) width, (int) height, null);
    }

    @Override
    public void onReSendChatMessage(CTNMessage chatMessageBean) {
        if (chatMessageBean != null) {
            // The failed copy is removed from storage and the view before sending again, so the
            // old entry does not stay beside the new one. sendMessage returns the messages that
            // sendChatMsgs adds back.
            mChatBaseModel.realDeleteChatMessage(chatMessageBean);
            mBaseView.deleteChatMessage(chatMessageBean);
            sendChatMsgs(mMessageSender.sendMessage(chatMessageBean));

            // Resend analytics, where msg_size is the character length of the content. If building
            // a field throws, the error is logged and the event is still tracked with the fields
            // put so far.
            JSONObject object = new JSONObject();
            try {
                object.put("msg_id", chatMessageBean.getMsgId());
                object.put("msg_size", chatMessageBean.getContent().length());
                object.put("msg_type", chatMessageBean.getContentType());
            } catch (Exception e) {
                IMLog.log_e(TAG, e, "onReSendChatMessage is failed");
            }
            SensorsDataUtils.track("MMessageResend", object);

        }
    }

    @Override
    public boolean changeListMode(boolean hasData) {
        // Tells the view which list mode to use and echoes hasData back to the caller.
        mBaseView.setListViewMode(hasData);
        return hasData;
    }

    @Override
    public void registerSensor() {
        if (mVoicePlayHelper != null)
            mVoicePlayHelper.registerListener();
    }


    @Override
    public void unRegisterSensor() {
        if (mVoicePlayHelper != null)
            mVoicePlayHelper.unRegisterListener();
    }

    @Override
    public List<CTNMessage> getUnReadMessagesByCount(long seqId, int count) {
        // A count of 0 or less returns null without touching the store. Otherwise the method reads
        // count messages starting at seqId.
        return count <= 0 ? null : mChatBaseModel.getChatMsgList(mSessionId, seqId, count);
    }

    @Override
    public void onUnReadMessagesClickListener(CTNMessage bean, final int unReadCount) {
        // Loads the unread block on a computation thread, starting at the tapped message's seq.
        // Failures, including a null bean, are dropped and the view is not scrolled.
        Observable.just(bean).map(new Func1<CTNMessage, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(CTNMessage chatMessageBean) {
                return getUnReadMessagesByCount(chatMessageBean.getSeqId(), unReadCount);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<CTNMessage>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                //do nothing
            }

            @Override
            public void onNext(List<CTNMessage> chatMessageBeans) {
                mBaseView.scrollUnReadMessages(chatMessageBeans);
            }
        });
    }


    @Override
    public void handRelationAction(NoticeBody bean, boolean accept) {
        //关系通知相关
    }

    @Override
    public void showNewMessageCount() {
        if (mBaseView != null) {
            mBaseView.showNewMessageCount();
        }
    }

    @Override
    public void syncSessionStatus(String sessionId) {
        // Called on setup when needed, on each arrived message for this session, and on destroy.
        mChatBaseModel.syncSessionStatus(sessionId);
    }

    /**
     * play voice
     *
     * @param voicePath voicePath
     * @param chatBean  voiceMessage
     */
    private void playVoice(String voicePath, final CTNMessage chatBean) {
        // Every precondition is rechecked here, so a download that finishes after destroy plays
        // nothing.
        if (!TextUtils.isEmpty(voicePath) && chatBean != null && chatBean.getMsgBody() != null && mBaseView != null && mVoicePlayHelper != null) {
            final CommonBody.VoiceBody voiceBody = (CommonBody.VoiceBody) chatBean.getMsgBody();
            // Status 1 marks the row as playing. The finish listener, which error also calls, sets
            // it back to 3 and reports the message id to the view.
            voiceBody.setStatus(1);
            mBaseView.updateChatMessage(chatBean);
            mVoicePlayHelper.setOnVoiceFinishListener(new VoicePlayHelper.OnVoiceFinishListener() {
                @Override
                public void onStart() {
                    // do nothing
                }

                @Override
                public void onError() {
                    onFinish();
                }

                @Override
                public void onFinish() {
                    voiceBody.setStatus(3);
                    if (mBaseView != null) {
                        mBaseView.updateChatMessage(chatBean);
                        mBaseView.getVoiceMessageMsgId(chatBean.getMsgId());
                    }
                }
            });

            mVoicePlayHelper.startVoice(voicePath);
        }
    }

    /**
     * 当网络为移动网络时，下载要提示用户
     *
     * @param chatMessageBean 聊天消息bean
     */
    private void showDownloadFileDialog(final CTNMessage chatMessageBean) {
        // On a mobile connection, the user must confirm through a router-provided dialog. Only a
        // result of 1 starts the download; other results leave the file as it was. On other
        // networks the download starts at once.
        if (NetWorkUtils.isMOBILE(mContext)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("context", mContext);
            map.put("title", mContext.getString(com.toon.im.R.string.chat_flow_tips));
            map.put("message", mContext.getString(com.toon.im.R.string.chat_no_wifi_tips));
            map.put("btnLeftContent", mContext.getString(com.toon.im.R.string.cancel));
            map.put("btnRightContent", mContext.getString(com.toon.im.R.string.chat_continue));
            AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map).call(new Resolve<Integer>() {
                @Override
                public void call(Integer result) {
                    if (result == 1) {
                        downloadFile(chatMessageBean);
                    }
                }
            });
        } else {
            downloadFile(chatMessageBean);
        }
    }

    /**
     * 判断文件是否为可播放的视频格式
     *
     * @param fileInfo 附件信息
     */
    private boolean isDisplayVideo(CommonBody.FileBody fileInfo) {
        // Matching is exact on the format string, so any other spelling of these types is not
        // treated as playable video.
        return fileInfo != null && (TextUtils.equals(fileInfo.getFormat(), "video/mp4")
                || TextUtils.equals(fileInfo.getFormat(), "video/quicktime")
                || TextUtils.equals(fileInfo.getFormat(), "video/3gpp"));
    }

    /**
     * 打开文件预览界面
     *
     * @param chatMessageBean 聊天消息bean
     */
    private void openFilePreview(CTNMessage chatMessageBean) {
        // Content and addition are refreshed first because the whole message travels to the
        // preview as the message_bean extra.
        buildMessageContent(chatMessageBean);
        Intent it = new Intent(mBaseView.getContext(), ChatFilePreviewActivity.class);
        it.putExtra("message_bean", chatMessageBean);
        // from = 101 is added for own messages whose send status is not 2, the value
        // handleSendStatus sets on success.
        if (chatMessageBean.isMyMsg() == 1 &&
                chatMessageBean.getSendStatus() != 2) {
            it.putExtra("from", 101);
        }
        mBaseView.getContext().startActivity(it);
    }

    /**
     * 下载文件
     *
     * @param chatMessageBean 聊天消息bean
     */
    private void downloadFile(CTNMessage chatMessageBean) {
        // Status 1 is set before the download starts, so a tap during the download reaches the
        // in-progress branch of onGoFileShow. A blank url does nothing.
        if (mBaseView != null && chatMessageBean != null && chatMessageBean.getMsgBody() != null) {
            CommonBody.FileBody fileInfo = (CommonBody.FileBody) chatMessageBean.getMsgBody();
            if (!TextUtils.isEmpty(fileInfo.getUrl())) {
                fileInfo.setStatus(1);
                ChatAttachmentManager.peekInstance().downloadFile(chatMessageBean);
            }
        }
    }

    private void buildMessageContent(CTNMessage message) {
        // A message with no body is left untouched.
        if (message.getMsgBody() != null) {
            message.setContent(message.getMsgBody().formatBody());
            message.setAddition(message.getMsgBody().formatAddition());
        }

    }

    /**
     * 视频文件下载
     *
     * @param chatMessageBean messageBean
     */
    private void downloadVideo(CTNMessage chatMessageBean) {
        if (chatMessageBean != null && chatMessageBean.getContentType() == 10) {
            CommonBody.VideoBody videoBody = (CommonBody.VideoBody) chatMessageBean.getMsgBody();
            if (videoBody != null && !TextUtils.isEmpty(videoBody.getVideoUrl())) {
                // The row is marked as downloading and refreshed before the download starts, so a
                // second tap shows the toast instead of starting another download.
                videoBody.setStatus(1);
                mBaseView.updateChatMessage(chatMessageBean);
                ChatAttachmentManager.peekInstance().downloadFile(chatMessageBean);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 打开视频播放页面
     *
     * @param messageInfo messageInfo
     */
    private void openVideoPreview(CTNMessage messageInfo, View view) {
        openPreview(view, messageInfo.getMsgId(), 10);
    }

    private void openPreview(View view, String msgId, int msgType) {
        // The preview receives the session, message id and type. When a view is given, it also
        // receives the view's on-screen position and size.
        Intent intent = new Intent(mContext, ChatPhotoPreviewActivity.class);
        intent.putExtra("session_id", mSessionId);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("msg_type", msgType);

        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
            intent.putExtra("width", view.getWidth());
            intent.putExtra("height", view.getHeight());
        }
        mContext.startActivity(intent);
        // Sets a custom enter animation, and 0 turns off the exit animation.
        mContext.overridePendingTransition(com.toon.im.R.anim.popwindow_alpha_in, 0);

    }

    @Override
    public void stopAudio() {
        stopVoicePlay();

    }

    /**
     * stop
     */
    private void stopVoicePlay() {
        // Tells the view to reset the playing row and stops the helper. Each part is skipped when
        // its object is null, as after destroy.
        if (mBaseView != null)
            mBaseView.cancelVoicePlay();
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.stopVoice();
        }
    }

    private void updateDigestAndDraft(String draft) {
        // Saves the draft for the current session through a new BusinessNoticeModel.
        new BusinessNoticeModel().updateSessionDraft(mSessionId, draft);
    }

    protected void receiveRxBus() {

        // Intents are handled on whichever thread posts them, and only refresh_chat_list set to
        // true triggers updateView.
        Subscription updateChatList = RxBus.getInstance().toObservable(Intent.class).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent != null) {
                    boolean isRefresh = intent.getBooleanExtra("refresh_chat_list", false);
                    if (isRefresh && mBaseView != null)
                        mBaseView.updateView();
                }
            }
        });
        mSubscription.add(updateChatList);


        // A background event from the bus is applied to the view as long as the view is still
        // attached.
        Subscription setChatBg = RxBus.getInstance().toObservable(ChatSetBgEvent.class).subscribe(new Subscriber<ChatSetBgEvent>() {
            @Override
            public void onCompleted() {
                //do nothing
            }

            @Override
            public void onError(Throwable e) {
                //do nothing
            }

            @Override
            public void onNext(ChatSetBgEvent chatSetBgEvent) {
                if (mBaseView != null && chatSetBgEvent != null) {
                    mBaseView.setChatBackground(chatSetBgEvent.getChatBackground());
                }
            }
        });
        mSubscription.add(setChatBg);


        Subscription deleteChatFiles = RxBus.getInstance().toObservable(RefreshChatActivityEvent.class).subscribe(new Subscriber<RefreshChatActivityEvent>() {
            @Override
            public void onCompleted() {
                //do nothing
            }

            @Override
            public void onError(Throwable e) {
                //do nothing
            }

            @Override
            public void onNext(RefreshChatActivityEvent event) {
                // Events with no messages are dropped. Type 1 uses only the first message, and
                // type 3 deletes every listed message as onDeleteMessage does. Other types are
                // ignored.
                if (event != null && event.getMsgBeans() != null && event.getMsgBeans().size() != 0) {
                    switch (event.getRefreshType()) {
                        case 1:
                            // 新增消息
                            CTNMessage addBean = event.getMsgBeans().get(0);
                            if (addBean != null) {
                                int chatType = addBean.getType();
                                String myFeedId = addBean.getMyFeedId();
                                String talker = addBean.getTalker();
                                // A new message is added only when its chat type, own feed id and
                                // talker all match this chat; the talker is rebuilt with MsgUtils
                                // before the comparison. The session used for the stored-copy
                                // lookup is built from the raw talker.
                                if (chatType == mChatType && !TextUtils.isEmpty(myFeedId) && !TextUtils.isEmpty(talker) && TextUtils.equals(myFeedId, mMyFeedId)
                                        && TextUtils.equals(MsgUtils.rebuildChatId(talker), mTalker)) {
                                    CTNMessage dbMessage = mChatBaseModel.getChatMsgByMsgId(ChatUtil.getSession(chatType, myFeedId, talker), addBean.getMsgId());
                                    // A stored copy with a non-empty message id replaces the
                                    // event's copy before it reaches the view.
                                    if (!TextUtils.isEmpty(dbMessage.getMsgId())) {
                                        addBean = dbMessage;
                                    }
                                    mBaseView.addChatMessage(addBean);
                                }
                            }
                            break;
                        case 3:
                            // 删除消息
                            for (CTNMessage bean : event.getMsgBeans()) {
                                onDeleteMessage(bean);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        mSubscription.add(deleteChatFiles);

        // Only this stream is switched onto the main thread before its handler runs.
        Subscription reSendFile = RxBus.getInstance().toObservable(ContinueUpLoadEvent.class).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ContinueUpLoadEvent>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }

                    @Override
                    public void onNext(ContinueUpLoadEvent continueUpLoadEvent) {
                        if (continueUpLoadEvent != null && continueUpLoadEvent.getMsgBean() != null) {
                            // A continued upload is handled as a resend, which deletes the old
                            // entry first.
                            onReSendChatMessage(continueUpLoadEvent.getMsgBean());
                        }
                    }
                });
        mSubscription.add(reSendFile);
    }

    @Override
    public void sendChatMsgs(List<CTNMessage> chatMessageBeans) {
        // Only updates the view; nothing is sent from this method.
        mBaseView.addChatMessages(chatMessageBeans);
    }

    @Override
    public void onTagChanged(int tagMark) {
        // Scrolls to the bottom on every tag change; tag 3 is also logged.
        mBaseView.listViewToBottom();

        switch (tagMark) {
            case 3:
                TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), mMyFeedId, "1"
                        , "GT0021", null, null, "4");
                break;
            default:
                break;
        }

    }

    @Override
    public void startSoundRecording() {
        // Adds a placeholder voice message while recording. stopSoundRecording clears it from the
        // sender and from the view.
        mBaseView.addChatMessage(mMessageSender.sendEmptyVoice());
    }

    @Override
    public void stopSoundRecording() {
        mMessageSender.clearEmptyVoice();
        mBaseView.deleteEmptyVoice();
    }

    @Override
    public void setChatMessageSender(MessageSender messageSender) {
        // Must be called before setChatInfo, which passes send info to this sender.
        mMessageSender = messageSender;
    }

    @Override
    public boolean onBackPress() {
        return true;
    }

    @Override
    public void onChatAtMember() {
        // do nothing
    }

    @Override
    public Map<String, Feed> getChatAtMembers() {
        // Returns null in this class, so callers must handle null.
        return null;
    }

    @Override
    public void clearChatAtMembers() {
        // do nothing
    }

    @Override
    public String getMyFeedId() {
        return mMyFeedId;
    }

    @Override
    public String getTalker() {
        return mTalker;
    }


    private SQLiteDatabase getSQLiteDatabase() {
        return ChatMsgDBManager.getInstance().setDBManager(getPackName());
    }

    private String getPackName() {
        return AppContextUtils.getAppContext().getPackageName();
    }

    /**
     * onDestory销毁所有订阅，避免内存泄漏
     */
    @Override
    public void onDestroyPresenter() {
        // The final sync runs first, while mSessionId and the model are still set.
        syncSessionStatus(mSessionId);
        MsgSendModel.getInstance().unRegisterMessageSendListener(this);
        MessageDocker.getInstance().unRegisterMessageReceiveListener(this);
        MessageDocker.getInstance().unRegisterSessionListener(this);
        mBaseView = null;
        if (mMessageSender != null) {
            mMessageSender.clearEmptyVoice();
            mMessageSender = null;
        }
        mContext = null;
        // mBaseView is already null here, so only the helper is stopped, not the view row.
        stopVoicePlay();
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper = null;
        }
        if (mSubscription != null) {
            // Ends every bus subscription made in receiveRxBus, so no more events reach this
            // presenter.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    public void onSendResult(String sessionId, String msgId, long seq, int result) {
        handleSendStatus(sessionId, msgId, seq, result);

    }

    @Override
    public void onLocalSendResult(String msgId, int result) {
        // The local result is passed straight through as the view's status value.
        mBaseView.changeChatMessageStatus(msgId, result);
    }

    /**
     * Maps a send result to a view status: 0 becomes 2 and anything else becomes 3. Result 8 also
     * shows a dialog with no buttons, then falls through to status 3. The row is found by msgId
     * alone.
     */
    private void handleSendStatus(String sessionId, String msgId, long seq, int result) {
        int sendStatus;
        switch (result) {
            case 0:
                sendStatus = 2;
                break;
            case 8:
                MessageModel.getInstance().showDialogWithNoBtn(mContext, null, "名片不支持聊天");
            default:
                sendStatus = 3;
                break;
        }
        mBaseView.changeChatMessageStatus(msgId, sendStatus);
    }

    @Override
    public void onMessageArrived(final CTNMessage bean) {
        // Messages for other sessions are ignored. A matching message goes through
        // BeanTransformUtil.buildCTNMessage, is stamped with the feed id and has its voice
        // attachment fetched. It is then passed to receiveChatMessage, and the session is synced.
        if (bean == null) {
            IMLog.log_i(TAG, "onMessageReceived bean is null");
        } else if (TextUtils.equals(bean.getSessionId(), mSessionId)) {
            BeanTransformUtil.buildCTNMessage(bean);
            bean.setMyFeedId(mMyFeedId);
            doHandleVoiceMessage(bean);
            receiveChatMessage(bean);
            syncSessionStatus(mSessionId);
        }
    }

    private void doHandleVoiceMessage(CTNMessage messageBean) {
        // Voice messages, content type 2, start downloading as soon as they arrive.
        if (messageBean.getContentType() == 2) {
            ChatAttachmentManager.peekInstance().downloadFile(messageBean);
        }
    }

    @Override
    public void onOperateMsgResp(String sessionId, String msgId, int type, boolean success) {
        // Responses for other sessions are ignored. For this session, the message is re-read from
        // storage to refresh its row, and playback is stopped.
        if (mSessionId != null && mSessionId.equals(sessionId)) {
            CTNMessage bean = mChatBaseModel.getChatMsgByMsgId(sessionId, msgId);
            mBaseView.updateChatMessage(bean);
            stopVoicePlay();
        }

    }

    @Override
    public void onOperateMsgResp(String fromId, String toId, int chatType, int catalog, String exContent) {
        //do nothing
    }

    @Override
    public void onOfflineMessage(String sessionId, long minSeqId, long maxSeqId) {
        // An offline batch for this session clears the messages shown in the view.
        if (sessionId.equals(mSessionId)) {
            mBaseView.clearChatMessages();
        }
    }

    @Override
    public void onSessionChanged(String sessionId) {
        //do nothing
    }

    @Override
    public void onUnreadChanged(String sessionId) {
        //do nothing
    }

    @Override
    public void onSyncGroutNotice(String groupId) {
        //do nothing
    }

    @Override
    public void onSyncGroutMemberNotice(String groupId) {
        //do nothing
    }

    @Override
    public void onImportantMessageEvent(int type) {
        //do nothing
    }
}

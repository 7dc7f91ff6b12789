/*
 * Runs the chat screen as the view side of a presenter pattern: the activity builds the header and
 * input panel, then hands nearly every user action and lifecycle event to a
 * ChatContract.Presenter. onCreateContentView creates the presenter, restores its state and
 * attaches the chat fragment; onDestroy saves its state, destroys it and releases the views. The
 * input control bar reports taps through OnInputPanelListener, and the activity records a
 * requestType first so that later permission callbacks reach the presenter tagged with the right
 * request. Emoji download progress comes back as Handler messages that update progress bars, and
 * an RxBus subscription forwards ChatStatusEvent objects to the presenter.
 */
package com.syvero.toon.message.chat.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.ui.view.ShapeImageView;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.adapter.ChatEmojiGridViewAdapter;
import com.syvero.toon.message.chat.contract.ChatContract;
import com.syvero.toon.message.chat.customviews.ChatQuickSendPicPopView;
import com.syvero.toon.message.chat.customviews.MessageInputPanelControlBar;
import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.presenter.ChatPresenter;
import com.syvero.toon.message.chat.utils.ChatDialogViewsTypeAsk;
import com.syvero.toon.message.chat.utils.ChatStatusEvent;
import com.syvero.toon.message.chat.utils.ChatVideoHelper;
import com.syvero.toon.message.chat.utils.DownloadRecommendEmojiUtils;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.chat.utils.video.PhotoRecorderActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.moudle.bean.EmojiPack;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.tangxiaolv.router.Resolve;
import com.toon.im.R;
import com.toon.im.process.utils.MsgUtils;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.util.ChatUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@NBSInstrumented
public class ChatActivity extends BaseTitleActivity implements ChatContract.View,
        MessageInputPanelControlBar.OnInputPanelListener, TraceFieldInterface {

    /**
     * Tracing field required by the NetworkBench TraceFieldInterface.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Gates the header's more icon and back button; setSwitchAllow updates it together with the
     * control bar's own switch state.
     */
    private boolean isClickAllow = true;//是否可以点击
    private MessageInputPanelControlBar mControlBar;
    private ChatContract.Presenter mChatPresenter;
    private RelativeLayout mPanelLayout;
    private String mMyFeedId;
    private String mTalker;
    private String mSessionId;
    private int mChatType;
    /**
     * Passed unchanged to the presenter's onBackPress; read from the "chatBackType" extra,
     * defaulting to 0.
     */
    private int mChatBackType;
    private long mLocationSeqId;
    private DownloadRecommendEmojiUtils mEmojiUtils;
    /**
     * Receives emoji download progress messages from DownloadRecommendEmojiUtils; set to null in
     * onDestroy, so later getHandler calls return null.
     */
    private MyHandler mHandler = new MyHandler(this);
    private ChatEmojiGridViewAdapter mRecommendEmojiAdapter;
    /**
     * Starts at -1 and is set to 1 (voice), 2 (video) or 3 (photo) before the matching presenter
     * call, or by the presenter through setRequestType, so onPermissionGranted and
     * onPermissionDenied can report which request the permissions belong to.
     */
    private int requestType;
    private ChatQuickSendPicPopView mQuickSendPicPopView;
    private CompositeSubscription mSubscriptions;
    private int orientation;
    public RelativeLayout mHeadView;
    private boolean isVideoCall;
    private String chatTime;
    private String chatStatusTxt;
    private boolean isHasRedDot;
    /**
     * Set when the user leaves for the emoji detail page or the emoji shop, so the next onResume
     * reloads the emoji groups.
     */
    private boolean mIsCanRefreshEmoji;

    @Override
    public void setPresenter(ChatContract.Presenter presenter) {
        //do nothing
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Missing extras leave the ids null, the chat type at 52 and the back type and sequence id
        // at 0.
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        mTalker = getIntent().getStringExtra("talker");
        mChatType = getIntent().getIntExtra("chatType", 52);
        mChatBackType = getIntent().getIntExtra("chatBackType", 0);
        mLocationSeqId = getIntent().getLongExtra("chatSeqId", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the RxBus subscription is renewed here; receiveVideoChatMessage clears the old one
        // first, so a new intent never leaves two subscribers.
        receiveVideoChatMessage();
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        mHeadView = container;
        builder.setTitle("");

        builder.setNormalIcon(R.drawable.common_dot_more_white_vertical_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (isClickAllow) {
                    mChatPresenter.onNormalIconClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        }).setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (isClickAllow) {
                    handleBackPressed();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        }).setTitle("", new View.OnClickListener() {
            // Counter shared by every click on this title listener; it lives as long as the header
            // does.
            private int mClickCount = 0;

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Clicks in any chat type other than 51 neither count nor open anything.
                if (mChatType != 51) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                mClickCount++;
                // The count must pass 20, so the 21st click opens ChatDBDataActivity for the
                // talker; the counter then returns to 0 and another 21 clicks are needed.
                if (mClickCount > 20) {
                    Intent intent = new Intent(ChatActivity.this, ChatDBDataActivity.class);
                    intent.putExtra("sessionId", mTalker);
                    intent.putExtra("chatType", 51);
                    startActivity(intent);
                    mClickCount = 0;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.c5));
        RelativeLayout content = (RelativeLayout) View.inflate(this, R.layout.activity_chat, null);
        mPanelLayout = content.findViewById(R.id.chat_rl_bottom);
        mControlBar = content.findViewById(R.id.chat_control_bar_view);
        // The control bar learns the chat type before the presenter is built, so the panel layout
        // matches the conversation kind from the start.
        mControlBar.setIsGroup(mChatType);
        mEmojiUtils = new DownloadRecommendEmojiUtils();
        mChatPresenter = new ChatPresenter(this, mChatType);
        //恢复状态.
        mChatPresenter.onRestoreInstanceState(getSavedInstanceState());
        mChatPresenter.addChatFragment();
        mChatPresenter.addCommonDefaultEmoji();
        mChatPresenter.downLoadEmoji();
        requestType = -1;
        // Must exist before receiveVideoChatMessage below, which clears this composite before
        // adding to it.
        mSubscriptions = new CompositeSubscription();
        receiveVideoChatMessage();
        return content;
    }

    @Override
    public void setViewListener() {
        super.setViewListener();

        mControlBar.setOnInputPanelListener(this);
    }

    @Override
    protected void onResume() {
        // With the floating window setting off, the stored chat task is raised to the front; with
        // it on, the minimized video window is added instead, and onPause removes it again.
        if (!SharedPreferencesUtils.getInstance().getFloatWindow()) {
            moveTaskToFront();
        } else {
            ChatVideoHelper.getInstance().addMinWindow();
        }
        super.onResume();
        //删除表情面板中的表情后，返回chatactivity时需要刷新表情面板
        if (mIsCanRefreshEmoji || !TextUtils.isEmpty(mControlBar.getCurTag())) {
            //如果已在表情面板删除当前选中项，则刷新后重置为第一项
            mIsCanRefreshEmoji = false;
            MessageModel.getInstance().getMyEmojiGroups(new Resolve<List<EmojiPack>>() {
                @Override
                public void call(List<EmojiPack> result) {
                    // Assumes the selected pack was removed until a pack id in the result matches
                    // it; an empty result therefore counts as removed.
                    boolean isCurrentEmojiRemoved = true;
                    for (int i = 0; i < result.size(); i++) {
                        if (TextUtils.equals(result.get(i).getPackId(), mControlBar.getCurTag())) {
                            isCurrentEmojiRemoved = false;
                        }
                    }
                    // Example: tag "p7" with packs "p3" and "p7" keeps "p7" selected; if "p7" is
                    // gone or the tag is empty, the panel resets to tag "0".
                    if (!TextUtils.isEmpty(mControlBar.getCurTag()) && !isCurrentEmojiRemoved) {
                        refreshEmoji(null, mControlBar.getCurTag());
                    } else {
                        refreshEmoji(null, "0");
                    }
                }
            });

        }
    }

    private void moveTaskToFront() {
        // A stored id of -1 means no chat task is recorded, so nothing is moved.
        int taskId = SharedPreferencesUtils.getInstance().getChatTaskId();
        if (taskId != -1) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am != null) {
                am.moveTaskToFront(taskId, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mChatPresenter != null) {
            // The presenter saves state and is destroyed before the views and handler are
            // released, since it may still reach them while shutting down.
            mChatPresenter.saveInstanceState(getSavedInstanceState());
            mChatPresenter.onDestroyPresenter();
            mChatPresenter = null;
        }
        mHeadView = null;
        mControlBar = null;
        mPanelLayout = null;
        if (mHandler != null) {
            // Pending download progress messages are dropped so none update progress bars after
            // the screen is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Broadcasts a bubble refresh with null catalog ids over RxBus each time the screen
        // closes.
        RxBus.getInstance().send(new Intent().setAction("broadcast_bubble_refresh").putIntegerArrayListExtra("catalogIds", null));
        if (mEmojiUtils != null) {
            // Forgets which packs are mid-download, so a new chat screen does not see them as
            // still downloading.
            mEmojiUtils.clearDownloadingPackIdList();
            mEmojiUtils = null;
        }
        SharedPreferencesUtils.getInstance().putSingleID(null);
        // Ends the ChatStatusEvent subscription so events stop reaching the destroyed presenter.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * android back
     */
    private void handleBackPressed() {
        // The keyboard is dismissed regardless of what follows; it is not one of the exclusive
        // branches below.
        if (isKeyBoardShow()) {
            dismissKeyBoard();
        }
        // Only one layer closes per back press: the quick-send popup first, then the input panel,
        // and only when neither shows does the presenter handle leaving. With the panel open, the
        // first press hides it and the second leaves.
        if (isShowQuickSendPicPop()) {
            hideQuickSendPicPop();
        } else if (isPanelShow()) {
            hidePanel();
        } else {
            mChatPresenter.onBackPress(mChatBackType);
        }
    }

    public boolean isKeyBoardShow() {
        return mControlBar.isKeyBoardShow();
    }

    public void dismissKeyBoard() {
        mControlBar.dismissKeyBoard();
    }

    public boolean isShowQuickSendPicPop() {
        // False when the popup has never been created, since it is built lazily by
        // onFunctionIconRequest.
        return mQuickSendPicPopView != null && mQuickSendPicPopView.isShowing();
    }

    public void hideQuickSendPicPop() {
        if (mQuickSendPicPopView != null) {
            mQuickSendPicPopView.dismiss();
        }
    }

    public boolean isPanelShow() {
        return mControlBar.isShowPanel();
    }

    public void hidePanel() {
        mControlBar.hidePanel();
    }

    /**
     * 接收视频通话消息
     */
    public void receiveVideoChatMessage() {
        // Events are delivered on the main thread, because the handler calls into the presenter
        // and its views. A new intent subscribes again in place of the one before.
        mSubscriptions.clear();
        Subscription subscribe = RxBus.getInstance().toObservable(ChatStatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ChatStatusEvent>() {
                    @Override
                    public void call(ChatStatusEvent chatStatusEvent) {
                        imitationChat(chatStatusEvent);
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * 模拟视频通话内容发送
     *
     * @param chatStatusEvent
     */
    private void imitationChat(ChatStatusEvent chatStatusEvent) {
        if (mChatPresenter != null) {
            mChatPresenter.onSendVideoTextRequest(chatStatusEvent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SharedPreferencesUtils.getInstance().getFloatWindow()) {
            ChatVideoHelper.getInstance().removeFloatWindow();
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions) {
        super.onPermissionDenied(permissions);

        if (mChatPresenter != null) {
            mChatPresenter.onPermissionDenied(requestType, permissions);
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        super.onPermissionGranted(permissions);
        if (mChatPresenter != null) {
            mChatPresenter.onPermissionGranted(requestType, permissions);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //恢复(p层处理)
        mChatPresenter.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存(p层处理)
        mChatPresenter.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void addChatFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    @Override
    public void insertAtFeed(String content) {
        // Empty or null content is ignored, leaving the input unchanged.
        if (!TextUtils.isEmpty(content)) {
            mControlBar.insertInAtFeed(content);
        }
    }

    @Override
    public String getControlBarText() {
        return mControlBar.getChatEditText();
    }

    @Override
    public void setControlBarText(String content) {
        // Appends rather than overwrites; empty or null content adds nothing.
        if (!TextUtils.isEmpty(content)) {
            mControlBar.appendString(content);
        }
    }

    @Override
    public void clearControlBarText() {
        mControlBar.clearString();
    }

    @Override
    public void setSwitchAllow(boolean switchAllow) {
        this.isClickAllow = switchAllow;
        this.mControlBar.setSwitchAllow(switchAllow);
    }

    /**
     * 不带标题、含两个按钮的Dialog
     */
    @Override
    public void showNoTitleDialog(String content, final int requestCode, final Object object) {
        // Only a result of 1 sends the pending message, and only while the presenter still exists.
        MessageModel.getInstance().showDialogWithNoTitle(this, content,
                getString(R.string.cancel), getString(R.string.ok),
                new Resolve<Integer>() {
                    @Override
                    public void call(Integer result) {
                        if (result == 1 && mChatPresenter != null) {
                            mChatPresenter.sendChatMsg(requestCode, object);
                        }
                    }
                });
    }

    /**
     * 带有标题以及两个按钮的Dialog
     */
    @Override
    public void showTitleDialog(String title, String content, String leftText, String rightText, final int requestCode, final Object object) {
        MessageModel.getInstance().showDialogWithTitle(this, title, content,
                leftText, rightText, new Resolve<Integer>() {
                    @Override
                    public void call(Integer result) {
                        // A result of 1 hands the request code and payload back to the presenter
                        // to send; any other result does nothing.
                        if (result == 1) {
                            mChatPresenter.sendChatMsg(requestCode, object);
                        }
                    }
                });
    }

    @Override
    public void showTipImgDialog(final int requestCode, final CommonBody.ImageBody imgInfo) {
        // The dialog previews the image at its stated width and height; confirming sends it,
        // cancelling does nothing.
        ChatDialogViewsTypeAsk dialog = new ChatDialogViewsTypeAsk(this,
                imgInfo.getBigImagePath(), imgInfo.getImagePath(),
                imgInfo.getW(), imgInfo.getH(),
                new ChatDialogViewsTypeAsk.DialogViews_ask() {
                    @Override
                    public void doOk() {
                        mChatPresenter.sendChatMsg(requestCode, imgInfo);
                    }

                    @Override
                    public void doCancel() {

                    }
                });
        dialog.show();
    }

    @Override
    public void showTextViewPrompt(String content) {
        ToastUtil.showTextViewPrompt(content);
    }

    @Override
    public void refreshEmoji(String packId, String tag) {
        // Null after onDestroy, when a late refresh is then skipped.
        if (mControlBar != null) {
            mControlBar.refreshEmojiTags(packId, tag);
        }
    }

    @Override
    public void showVideoView() {
        hidePanel();
        Intent it = new Intent(getContext(), PhotoRecorderActivity.class);
        // Request code 2 comes back through onActivityResult, which passes it to the presenter.
        startActivityForResult(it, 2);
    }

    @Override
    public void clearPicturOrCameraSelectStatus() {
        if (mControlBar != null) {
            mControlBar.clearCurSelectStatus();
        }
    }

    @Override
    public void refreshEmojiAdapter() {
        //刷新推荐表情列表
        if (mRecommendEmojiAdapter != null) {
            mRecommendEmojiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public VoiceRecordHelper.OnCallBackSoundDecibel getCallBackSoundDecibel() {
        // Returns null once the control bar has been released in onDestroy.
        return mControlBar != null ? mControlBar.getCallBackSoundDecibel() : null;
    }

    @Override
    public void setRequestType(int type) {
        this.requestType = type;
    }

    @Override
    public void setNoNetDialog() {
        // Shows the no-network dialog only when offline; with a connection the call does nothing.
        if (!hasNet()) {
            MessageModel.getInstance().showDialogWithNoBtn(this, "", getString(R.string.call_no_network));
        }
    }

    /**
     * 判断网络
     *
     * @return
     */
    @Override
    public boolean hasNet() {
        return NetWorkUtils.isNetworkAvailable(this);
    }

    public ShapeImageView getPanelAvatar() {
        return mControlBar.getAvatar();
    }

    public LinearLayout getActionContainer() {
        // Null once the control bar has been released in onDestroy.
        return mControlBar == null ? null : mControlBar.getActionContainer();
    }

    public void hideKeyBoard() {
        mControlBar.hideKeyBoard();
    }

    public void disableControlBar() {
        // Hides the whole bottom area, the input bar included.
        mPanelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAvatarClick() {
        mChatPresenter.onAvatarClick();
    }

    /**
     * video request
     */
    @Override
    public void onVideoRequest() {
        requestType = 2;
        mChatPresenter.onVideoRequest();
    }

    /**
     * voice request
     */
    @Override
    public void onSendVoiceRequest(int action, long time) {
        requestType = 1;
        mChatPresenter.onSendVoiceRequest(action, time);
    }

    /**
     * photo request
     */
    @Override
    public void onPhotoRequest(boolean photo) {
        requestType = 3;
        mChatPresenter.onChoosePic(photo);
        // The panel is hidden only for photo requests; otherwise it stays open.
        if (photo)
            hidePanel();
    }

    /**
     * 功能icon
     */
    @Override
    public void onFunctionIconRequest() {
        // The popup is built once and reused; its listener forwards the chosen image to the
        // presenter and records a "MMessageThumbnail" analytics event.
        if (mQuickSendPicPopView == null) {
            mQuickSendPicPopView = new ChatQuickSendPicPopView(this);
            mQuickSendPicPopView.setListener(new ChatQuickSendPicPopView.OnQuickSendPopListener() {
                @Override
                public void onQuickSendPic(String imgPath) {
                    mChatPresenter.onQuickSendPic(imgPath);
                    SensorsDataUtils.track("MMessageThumbnail");
                }
            });
        }
        mQuickSendPicPopView.showPop(mControlBar);
    }

    /**
     * function request
     *
     * @param item
     */
    @Override
    public void onFunctionRequest(ExtensibleMessageInputBean item) {
        mChatPresenter.onFunctionRequest(mTalker, mMyFeedId, item);
    }

    @Override
    public void onSendGifFaceRequest(EmojiItem item) {
        mChatPresenter.onSendGifFaceRequest(item);
    }

    @Override
    public void onSendAppRequest(ItemApp app) {
        mChatPresenter.onSendAppRequest(app);
    }

    @Override
    public boolean onSendTextRequest(String content) {
        return mChatPresenter.onSendTextRequest(content);
    }

    @Override
    public void onTagChanged(int tagMark) {
        mChatPresenter.onTagChanged(tagMark);
    }

    /**
     * ev 触摸事件  true消耗事件 false不消耗事件
     *
     * @return TRUE 隐藏快捷发图弹窗 FALSE 不续操作
     */
    @Override
    public boolean onInterceptTouchPanelView(MotionEvent ev) {
        // Returns true only when a visible quick-send popup was dismissed by this touch; otherwise
        // the event passes through.
        boolean dismissed = false;
        if (isShowQuickSendPicPop()) {
            dismissed = true;
            hideQuickSendPicPop();
        }
        return dismissed;
    }

    @Override
    public void onAfterTextChanged(Editable s) {
        mChatPresenter.onAfterTextChanged(s);
    }

    //复制消息回调
    @Override
    public void onChatEditCopy(String localImgUrl, String bigImgUrl) {
        mChatPresenter.onChatEditCopy(localImgUrl, bigImgUrl);
    }

    @Override
    public void onChatAtMember() {
        if (mChatPresenter != null) {
            mChatPresenter.onChatAtMember();
        }
    }

    @Override
    public void openFaceDetail(String packId, String tag) {
        // Empty pack ids are ignored and do not set the refresh flag.
        if (!TextUtils.isEmpty(packId)) {
            mIsCanRefreshEmoji = true;
            MessageModel.getInstance().openEmojiDetailActivity(this, packId, "");
        }
    }

    /**
     * 下载表情
     */
    @Override
    public void onDownloadEmoji(final TextProgressBar progressBar, ChatEmojiGridViewAdapter adapter) {
        // Only the first adapter passed in is kept, and refreshEmojiAdapter later refreshes that
        // one.
        if (mRecommendEmojiAdapter == null) {
            mRecommendEmojiAdapter = adapter;
        }
        // The progress bar must carry its EmojiItem as its tag; bars without one are ignored
        // silently.
        if (progressBar != null && progressBar.getTag() != null
                && progressBar.getTag() instanceof EmojiItem) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                final EmojiItem itemEmoji = (EmojiItem) progressBar.getTag();
                if (itemEmoji != null) {
                    // A second tap on a pack that is already downloading cancels it rather than
                    // starting it again.
                    if (mEmojiUtils.isEmojiDownloading(itemEmoji.getEmojiPackId())) {
                        mEmojiUtils.cancelDownloadEmoji(progressBar, itemEmoji.getEmojiPackId(), itemEmoji.getZipUrl(), mHandler);
                    } else {
                        // Downloads start straight away on Wi-Fi; on other networks the user must
                        // confirm first.
                        if (NetWorkUtils.isWifi(this)) {
                            mEmojiUtils.downloadEmojiDetail(progressBar, itemEmoji.getEmojiPackId(), itemEmoji.getZipUrl(), mHandler);
                        } else {
                            showEmojiDownloadDialog(progressBar, itemEmoji.getEmojiPackId(), itemEmoji.getZipUrl());
                        }
                    }
                }
            } else {
                showTextViewPrompt(getResources().getString(R.string.message_no_net_hint));
            }
        }
    }

    /**
     * 进入表情商店
     */
    @Override
    public void onGotoFaceShop() {
        mIsCanRefreshEmoji = true;
        MessageModel.getInstance().openEmojiShopActivity(getContext(),
                getString(R.string.message_go_to_face_shop_text),
                R.anim.push_left_in, R.anim.out_left_out);
    }

    /**
     * 显示表情下载提示
     */
    private void showEmojiDownloadDialog(final TextProgressBar progressBar, final String packId, final String zipUrl) {
        MessageModel.getInstance().showDialogWithTitle(this,
                getString(R.string.chat_flow_tips), getString(R.string.chat_no_wifi_tips),
                getString(R.string.cancel), getString(R.string.emoji_download_continue),
                new Resolve<Integer>() {
                    @Override
                    public void call(Integer result) {
                        // Only a result of 1 starts the download; the handler is passed so
                        // progress arrives as messages.
                        if (result == 1) {
                            mEmojiUtils.downloadEmojiDetail(progressBar, packId, zipUrl, mHandler);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChatPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /*Handler*/
    private class MyHandler extends Handler {
        /**
         * Holds the activity weakly so a queued message does not keep it reachable.
         */
        private WeakReference<ChatActivity> mActivity;

        MyHandler(ChatActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null && msg != null) {
                TextProgressBar progressBar = null;
                String packId = null;
                // The payload is either a progress bar (what 1 to 3) or a pack id string (what 4),
                // so at most one of the two locals is set.
                if (msg.obj != null) {
                    if (msg.obj instanceof TextProgressBar) {
                        progressBar = (TextProgressBar) msg.obj;
                    }
                    if (msg.obj instanceof String) {
                        packId = (String) msg.obj;
                    }
                }
                switch (msg.what) {
                    // Progress update: arg1 is the total and arg2 the amount done, e.g. arg1 = 100
                    // and arg2 = 40 shows 40 of 100, labelled with the cancel text.
                    case 1:
                        if (progressBar != null) {
                            progressBar.setMax(msg.arg1);
                            progressBar.setProgress(msg.arg2);
                            progressBar.setText("取消");
                            if (mActivity != null) {
                                refreshEmojiAdapter();
                            }
                        }
                        break;
                    // Both 2 and 3 reset the bar to 0 and restore the download label.
                    case 2:
                    case 3:
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                            progressBar.setText("下载");
                            if (mActivity != null) {
                                refreshEmojiAdapter();
                            }
                        }
                        break;
                    // Uses the pack id as both pack id and tag, so the panel shows and selects
                    // that pack.
                    case 4:
                        refreshEmoji(packId, packId);
                        break;
                }
            }
        }
    }

    /**
     * key back
     */
    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    public String getMyFeedId() {
        return mMyFeedId;
    }

    public String getTalker() {
        return mTalker;
    }

    /**
     * Recomputes the session id at once so it matches the new ids.
     */
    public void initIds(String myFeedId, String talker, int chatType) {
        this.mMyFeedId = myFeedId;
        this.mTalker = talker;
        this.mChatType = chatType;
        mSessionId = ChatUtil.getSession(mChatType, mMyFeedId,
                MsgUtils.rebuildId(mChatType, mTalker));
    }

    public String getSessionId() {
        // Computed lazily on first use from chat type, own feed id and the rebuilt talker id, then
        // cached until initIds replaces it.
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = ChatUtil.getSession(mChatType, mMyFeedId,
                    MsgUtils.rebuildId(mChatType, mTalker));
        }
        return mSessionId;
    }

    public int getChatType() {
        return mChatType;
    }

    public long getLocationSeqId() {
        return mLocationSeqId;
    }

    public boolean isClickAllow() {
        return isClickAllow;
    }

    public void setInnerPresenter(InnerChatPresenter innerPresenter) {
        mChatPresenter.setInnerPresenter(innerPresenter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Goes straight to the presenter, skipping the keyboard, popup and panel checks of
     * handleBackPressed.
     */
    public void chatActivityBack() {
        if (mChatPresenter != null) {
            mChatPresenter.onBackPress(mChatBackType);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The NetworkBench tracing hooks here and below record lifecycle events before calling the
        // superclass.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

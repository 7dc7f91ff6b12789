/*
 * Drives the chat screen: it picks the chat fragment from the chat type, turns input-panel actions
 * (text, voice, photos, gallery media, files, cards, locations, collections, red packets, calls)
 * into CTNMessage lists built by one MessageSender, and hands them to the inner presenter through
 * sendChatMsgToFragment. Actions that need runtime permissions go through hasPermission, which
 * asks the PermissionActivity host for any that are missing; the grant later arrives in
 * onPermissionGranted with a type, and that method replays the action using state kept on this
 * presenter, such as mRecordVoiceAction or mCameraPath. Results from started screens come back in
 * onActivityResult, keyed by the request codes declared here, and are then passed on to the inner
 * presenter as well. setInnerPresenter has to run before most actions, because many methods read
 * the feed id and talker from it; onDestroyPresenter drops the view, sender and inner presenter.
 */
package com.syvero.toon.message.chat.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvero.picture.gallery.GalleryActivity;
import com.syvero.picture.gallery.GalleryConfig;
import com.syvero.picture.gallery.entity.MediaInfo;
import com.syvero.toon.bean.ChatRichTextBean;
import com.syvero.toon.bean.PluginMapLocationBean;
import com.syvero.toon.bean.TNPUserCollection;
import com.syvero.toon.bean.TNPUserCommonInfo;
import com.syvero.toon.bean.TNPUserCommonPosition;
import com.syvero.toon.common.base.PermissionActivity;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.CameraUtils;
import com.syvero.toon.common.utils.FileUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.message.chat.call.CallUtils;
import com.syvero.toon.message.chat.call.ConstantCall;
import com.syvero.toon.message.chat.contract.ChatContract;
import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.AppPanelHelper;
import com.syvero.toon.message.chat.utils.ChatStatusEvent;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.chat.view.ChatChooseFileActivity;
import com.syvero.toon.message.chat.view.ChatGroupFragment;
import com.syvero.toon.message.chat.view.ChatGroupNoticeFragment;
import com.syvero.toon.message.chat.view.ChatRebotFragment;
import com.syvero.toon.message.chat.view.ChatSelectGroupMembersFragment;
import com.syvero.toon.message.chat.view.ChatSingleFragment;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.tangxiaolv.router.Resolve;
import com.toon.im.R;
import com.toon.im.process.chat.ChatConfig;
import com.toon.im.process.chat.TNPFeedGroupChat;
import com.toon.im.process.utils.MsgUtils;
import com.toon.im.utils.log.IMLog;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.body.ToonBizBody;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.util.ChatUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * 聊天页控制类
 */
@NBSInstrumented
public class ChatPresenter implements ChatContract.Presenter {
    private static final String TAG = ChatPresenter.class.getSimpleName();
    /**
     * Rx subscriptions owned by this presenter; unRegisterEmojiReceiver unsubscribes them and sets
     * the field to null during destroy.
     */
    private CompositeSubscription mSubscriptions;
    /**
     * Request codes for screens started for a result. onActivityResult switches on the same
     * values, and sendChatMsg reuses several of them as keys when a view dialog hands an object
     * back for sending.
     */
    private static final int RECOMMEND_REQUEST = 1000;
    private static final int LOCATION_REQUEST = 1001;
    private static final int COLLECTION_REQUEST = 1002;
    private static final int INFO_REQUEST = 1003;
    private static final int ADDRESS_REQUEST = 1004;
    private static final int CHAT_FILE_REQUEST = 1007;
    private static final int CHAT_RED_PACKAGE_REQUEST = 1008;
    //发起视频通话请求
    private static final int CHAT_VIDEO_REQUEST = 1009;

    /**
     * Request code for the member picker opened by selectCallMembers; a RESULT_OK with a "feeds"
     * list starts an audio conference in onActivityResult.
     */
    private static final int CHAT_SELECT_GROUP_MEMBERS_REQUEST = 1010;
    private ChatContract.View mView;
    /**
     * Inner presenter of the current chat fragment. It supplies the own feed id, the talker and
     * the pending @-members, and it receives every built message list. It is null before
     * setInnerPresenter and after onDestroyPresenter.
     */
    private InnerChatPresenter mChatPresenter;
    /**
     * One of 50 to 53 as handled in addChatFragment; 52 (single) and 53 (group) also pick the call
     * path, the video-text filter and the session id used by the call methods.
     */
    private int mChatType;
    private MessageSender mMessageSender;
    /**
     * Voice recorder state: 1 is idle, 2 is recording. recordMedia starts only from 1 and stops or
     * cancels only from 2, so a repeated start or a stray stop does nothing; restoreRecording sets
     * it back to 1.
     */
    private int mRecordingStatus = 1;
    /**
     * Path of the current voice file. It is set when recording starts and read again on stop to
     * send it or to pass it back to the helper.
     */
    private String mVoiceName = "";
    /**
     * Set by addChatFragment: true for the single-chat fragment, false for the group fragment.
     * onSendVideoTextRequest uses it to accept only call status events of the matching kind.
     */
    private boolean isSingle = false;
    private boolean isRefreshSession = false;
    /**
     * Capture target built by takePic. mCameraPath is also written by saveInstanceState and read
     * by onRestoreInstanceState, so it outlives a recreation of the host.
     */
    private String mCameraDir;
    private String mCameraName;
    private String mCameraPath;
    /**
     * Key for the image-copy confirm dialog; it lies below the 1000-based request codes and is
     * used only between onChatEditCopy and sendChatMsg.
     */
    private static final int COPY_PICTURE = 999;
    /**
     * Created on the first recordMedia call from the view's Activity and reused for later
     * recordings.
     */
    private VoiceRecordHelper mVoiceHelper;
    /**
     * Last voice action and duration, stored by onSendVoiceRequest so that onPermissionGranted can
     * call recordMedia again with them once RECORD_AUDIO is granted for type 1.
     */
    private int mRecordVoiceAction;
    private long mRecordingTime;

    /**
     * The inner presenter is not set here; setInnerPresenter must follow before actions that read
     * the feed id or talker.
     */
    public ChatPresenter(ChatContract.View view, int chatType) {
        mView = view;
        mChatType = chatType;
        mMessageSender = new MessageSender();
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void onDestroyPresenter() {
        unRegisterEmojiReceiver();
        mView = null;
        mMessageSender = null;
        mChatPresenter = null;
    }

    private void unRegisterEmojiReceiver() {
        // The null check followed by nulling the field makes a second call do nothing.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }
    }

    public void setChatType(int type) {
        mChatType = type;
    }

    @Override
    public void setInnerPresenter(InnerChatPresenter innerPresenter) {
        mChatPresenter = innerPresenter;
        if (mChatPresenter != null) {
            mChatPresenter.setChatMessageSender(mMessageSender);
        }

    }

    @Override
    public void addChatFragment() {
        switch (mChatType) {
            case 50:
                mView.addChatFragment(new ChatGroupNoticeFragment());
                break;
            case 51:
                mView.addChatFragment(new ChatRebotFragment());
                break;

            case 52:
                isSingle = true;
                mView.addChatFragment(new ChatSingleFragment());
                break;
            case 53:
                isSingle = false;
                mView.addChatFragment(new ChatGroupFragment());
                break;
        }
    }

    @Override
    public void onNormalIconClick() {
        if (mChatPresenter != null) {
            //判断公共平台是否是非普通公共平台没有聊天权限
            if (TextUtils.equals(MessageModel.getInstance().getOrgCommunicateStatus(mChatPresenter.getMyFeedId()), "0")) {
                ToastUtil.showTextViewPrompt("名片不支持聊天");
                return;
            }
            mChatPresenter.onNormalIconClick();
        }
    }

    @Override
    public boolean onBackPress(int type) {
        if (mChatPresenter != null && mChatPresenter.onBackPress()) {
            if (type == 0) {
                MessageModel.getInstance().openMainActivity(mView.getContext());
            } else {
                ((Activity) mView.getContext()).finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAvatarClick() {
        if (TextUtils.isEmpty(mChatPresenter.getMyFeedId()) || mChatPresenter.getMyFeedId().startsWith("a")) {
            IMLog.log_d(TAG, "onAvatarClick mMyFeedId = " + mChatPresenter.getMyFeedId());
            return;
        }
        MessageModel.getInstance().openFrameActivity((Activity) mView.getContext(), mChatPresenter.getMyFeedId(), mChatPresenter.getMyFeedId(), "");
    }

    @Override
    public void onVideoRequest() {
        try {
            if (!FileUtils.checkSDCard()) {
                mView.showTextViewPrompt("SD 不存在！");
                return;
            }

            // Short-circuit: when CAMERA is missing, RECORD_AUDIO is neither checked nor requested
            // in this call.
            if (!hasPermission(Manifest.permission.CAMERA) || !hasPermission(Manifest.permission.RECORD_AUDIO)) {
                return;
            }

            mView.showVideoView();

        } catch (Exception e) {
            IMLog.log_e(TAG, "recordVideo is failed:" + e);
        }
    }

    @Override
    public void onSendVoiceRequest(int action, long time) {
        mRecordVoiceAction = action;
        mRecordingTime = time;

        try {
            if (action == 1) {
                if (!FileUtils.checkSDCard()) {
                    mView.showTextViewPrompt("SD 不存在！");
                    return;
                }
                if (!hasPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                recordMedia(action, time);
            } else {
                recordMedia(action, time);
            }
        } catch (IOException e) {
            IMLog.log_e(TAG, "recordMedia is failed:" + e);
        }
    }

    @Override
    public void onChoosePic(boolean isSelectedPhoto) {
        if (isSelectedPhoto) {
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            }
            GalleryConfig config = new GalleryConfig.Build().setAnimation(R.anim.push_left_in, R.anim.out_left_out)
                    .setLimitPickPhoto(9)
                    .setSinglePhoto(false)
                    .setHasOriginalPic(true)
                    .setHasVideo(true)
                    .setMaxVideoTime(ChatConfig.VIDEO_MAX_TIME)
                    .setFilterMimeTypes(new String[]{"video/mp4", "video/quicktime", "video/3gpp"})
                    .setMaxImageSize(ChatConfig.IMG_SEND_LIMIT)
                    .build();
            GalleryActivity.openActivity((Activity) mView.getContext(), config, 1);
        } else {
            if (!hasPermission(Manifest.permission.CAMERA)) {
                return;
            }
            takePic();
        }
    }

    @Override
    public void onFunctionRequest(String pubId, String feedId, ExtensibleMessageInputBean bean) {
        if (bean == null) {
            IMLog.log_i(TAG, "onFunctionRequest bean is null, return...");
            return;
        }
        if (mView.getContext() instanceof Activity) {
            Activity activity = (Activity) mView.getContext();
            if (TextUtils.isEmpty(bean.getUrl())) {
                String title = bean.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    switch (title) {
                        case "推荐":
                            // The card picker returns under RECOMMEND_REQUEST, where
                            // onActivityResult rebuilds the recommendation as a message.
                            MessageModel.getInstance().openSendCard(activity, mChatType, mChatPresenter.getMyFeedId(), pubId, RECOMMEND_REQUEST);
                            break;

                        case "位置":
                            // The location picker answers with result code 1500 under
                            // LOCATION_REQUEST.
                            MessageModel.getInstance().openLocationMapForAnim(activity, 4, R.anim.push_left_in, 0, 0, R.anim.out_left_out, LOCATION_REQUEST);
                            break;

                        case "常用地址":
                            MessageModel.getInstance().openCommonPositionActivity(activity, 1, ADDRESS_REQUEST, R.anim.push_left_in, R.anim.out_left_out);
                            break;

                        case "常用信息":
                            MessageModel.getInstance().openCommonInformationActivity(activity, 1, INFO_REQUEST, R.anim.push_left_in, R.anim.out_left_out);
                            break;

                        case "收藏":
                            //可以分享到聊天的收藏类型
                            String type = "1,2,3,4,5,6,8,9,10,11,13";
                            MessageModel.getInstance().openMyCollection(activity, type, mChatPresenter.getMyFeedId(), pubId, mChatType, COLLECTION_REQUEST, R.anim.push_left_in, R.anim.out_left_out);
                            break;
                        case "文件":
                            // The chosen files come back as a FileBody list under
                            // CHAT_FILE_REQUEST.
                            Intent intent = new Intent(activity, ChatChooseFileActivity.class);
                            activity.startActivityForResult(intent, CHAT_FILE_REQUEST);
                            break;
                        case "红包":
                            // Passes the chat type, own feed id and talker; a ChatRichTextBean
                            // comes back under CHAT_RED_PACKAGE_REQUEST.
                            MessageModel.getInstance().openLuckyMoneySendRedPacketActivity(activity, mChatType, CHAT_RED_PACKAGE_REQUEST, mChatPresenter.getMyFeedId(), mChatPresenter.getTalker());
                            break;
                        // Both titles run the same call flow; makeCallInteraction decides by chat
                        // type.
                        case "视频会议":
                        case "视频通话":
                            makeCallInteraction();
                            break;

                    }
                }
            } else {
                MessageModel.getInstance().openToonProtocal(activity, mChatPresenter.getMyFeedId(), bean.getUrl());
            }
            try {
                // Tracking runs after any of the actions above, even for a title that matched no
                // case.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("more_type_name", bean.getTypeName());
                SensorsDataUtils.track("MInputBoardMore", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void makeCallInteraction() {
        // Returns at once while the getFloatWindow preference is true. setRequestType records 10,
        // 11 or 12 before permissions are requested; these are the values that onPermissionGranted
        // and onPermissionDenied branch on for calls.
        if (SharedPreferencesUtils.getInstance().getFloatWindow()) {
            return;
        }
        // Group chat skips the video/audio choice: it needs both permissions, then the member
        // picker opens only when hasNet() reports a connection.
        if (mChatType == 53) {
            mView.setRequestType(12);
            if (hasPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
                if (CallUtils.patchCallPermission(mView.getContext(), true, true)) {
                    mView.setNoNetDialog();
                    if (mView.hasNet()) {
                        selectCallMembers();
                    }
                }
            }
        } else {
            // Dialog items in order: index 0 is the video call text, index 1 the audio call text;
            // the callback result indexes this list.
            final List<String> dataList = new ArrayList<>();
            dataList.add(mView.getContext().getString(R.string.call_video_call));
            dataList.add(mView.getContext().getString(R.string.call_audio_call));

            MessageModel.getInstance().showOperateDialog(mView.getContext(), dataList, null, 1, false, new Resolve<Integer>() {
                @Override
                public void call(Integer result) {
                    // A null result or -1 stops without a call and without tracking.
                    if (result == null || result.intValue() == -1) {
                        return;
                    }
                    // Index 0 (video) requests RECORD_AUDIO and CAMERA with type 11; index 1
                    // (audio) only RECORD_AUDIO with type 10.
                    final boolean isMeet = result.intValue() == 0;
                    if (isMeet) {
                        mView.setRequestType(11);
                        if (hasPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
                            makeCallInteractionInner(isMeet);
                        }
                    } else {
                        mView.setRequestType(10);
                        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                            makeCallInteractionInner(isMeet);
                        }
                    }
                    try {
                        // The chosen item's text is tracked as the function type, for example the
                        // audio call text for result 1.
                        String type = dataList.get(result);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("function_type", type);
                        SensorsDataUtils.track("MMessageTypeFunction", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    void selectCallMembers() {
        // The picker, limited to 6 members, opens only when the first-click flag is false; when
        // the flag is true, this call only clears it, so the picker appears on the next call
        // instead.
        boolean groupChatIsFirstClick = SharedPreferencesUtils.getInstance().getGroupChatIsFirstClick();
        if (!groupChatIsFirstClick) {
            Bundle bundle = new Bundle();
            bundle.putString("myFeedId", mChatPresenter.getMyFeedId());
            bundle.putString("talker", mChatPresenter.getTalker());
            bundle.putInt("max_selector_count", 6);
            bundle.putString("max_selector_prompt_message", mView.getContext().getString(R.string.conf_max_selector_reach_prompt));
            MessageModel.getInstance().openSinglePanFragment(
                    (Activity) mView.getContext(),
                    "",
                    CHAT_SELECT_GROUP_MEMBERS_REQUEST,
                    bundle, ChatSelectGroupMembersFragment.class);
        } else {
            SharedPreferencesUtils.getInstance().putGroupChatIsFirstClick(false);

        }

    }

    void makeCallInteractionInner(boolean isMeet) {
        // Reached after the permissions are held. When patchCallPermission passes and a network is
        // present, single chat (52) starts a direct call and every other type opens the member
        // picker.
        if (CallUtils.patchCallPermission(mView.getContext(), true, isMeet)) {
            mView.setNoNetDialog();
            if (mView.hasNet()) {
                if (mChatType == 52) {
                    makeVideoCall(isMeet);
                } else {
                    selectCallMembers();
                }
            }
        }
    }

    void makeVideoCall(boolean isMeet) {
        // Bundles a one-to-one call: the session id comes from the type, own feed id and talker,
        // isMeet selects the video or audio initiate operation, and ext is an empty JSON object.
        String sessionId = MsgUtils.getSessionId(mChatType, mChatPresenter.getMyFeedId(), mChatPresenter.getTalker());
        ChatModel.VideoCallBundleOperation bundleOperation = new ChatModel.VideoCallBundleOperation();
        bundleOperation.sessionId = sessionId;
        bundleOperation.myFeedId = mChatPresenter.getMyFeedId();
        bundleOperation.talker = mChatPresenter.getTalker();
        bundleOperation.singleChat = mChatType == 52;
        bundleOperation.operation = isMeet ? ConstantCall.CallOperation.INITIATE_VIDEO_CALL.toString() : ConstantCall.CallOperation.INITIATE_AUDIO_CALL.toString();
        bundleOperation.ext = "{}";
        ChatModel.openVideoActivity(mView.getContext(), bundleOperation);
    }

    @Override
    public void onSendGifFaceRequest(EmojiItem emojiItem) {
        // The sender turns the emoji item into a message list, which goes to the inner presenter.
        sendChatMsgToFragment(mMessageSender.sendGif(emojiItem));
    }

    @Override
    public void onSendAppRequest(ItemApp entity) {
        // A display name is needed first: for non-group chats the talker's feed title, for group
        // chat (53) the group name read from the database by the rebuilt chat id. When no name is
        // found, the method returns before opening or logging anything.
        String appName = null;
        switch (mChatType) {
            default:
                TNPFeed feed = MessageModel.getInstance().getFeedByFeedId(mChatPresenter.getTalker());
                if (feed != null && !TextUtils.isEmpty(feed.getTitle())) {
                    appName = feed.getTitle();
                } else {
                    return;
                }
                break;
            case 53:
                ChatGroupMemberModel chatGroupMemberModel = new ChatGroupMemberModel();
                TNPFeedGroupChat groupChatInfoFromDb = chatGroupMemberModel.getGroupChatInfoFromDB(MsgUtils.rebuildChatId(mChatPresenter.getTalker()));
                if (groupChatInfoFromDb != null && !TextUtils.isEmpty(groupChatInfoFromDb.getGroupName())) {
                    appName = groupChatInfoFromDb.getGroupName();
                } else {
                    return;
                }
                break;
        }

        // Entities with action type 1000 are only logged with "1000"; any other entity opens its
        // panel app with the own feed id and talker and is logged with its app namespace.
        if (entity.getEntity().getActionType() == 1000) {
            TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null,
                    "3", "1000", null, null, "4");
        } else {
            AppPanelHelper.getInstance().openInputPanelApp((Activity) mView.getContext(), entity.getEntity(), mChatPresenter.getMyFeedId(), mChatPresenter.getTalker());
            TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null,
                    "3", entity.getEntity().getAppNamespace(), null, null, "4");
        }

    }

    /**
     * 发送文本信息
     *
     * @param msg
     */
    @Override
    public boolean onSendTextRequest(String msg) {
        // Empty text sends nothing and still returns true; only text longer than 2048 characters
        // shows a toast and returns false. For example, 2049 characters return false, while 2048
        // are sent.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.length() > 2048) {
                Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.string_length_too_long), Toast.LENGTH_LONG).show();
                return false;
            }
            if (mChatPresenter != null) {
                // Pending @-members go with the text and are cleared right after, so they don't
                // attach to the next message.
                sendChatMsgToFragment(mMessageSender.sendText(msg, mChatPresenter.getChatAtMembers()));
                mChatPresenter.clearChatAtMembers();
            } else {
                sendChatMsgToFragment(mMessageSender.sendText(msg));
            }
        }
        return true;
    }

    @Override
    public boolean onSendVideoTextRequest(ChatStatusEvent chatStatusEvent) {

        // With an inner presenter, a single-chat event (52) is sent only in the single fragment
        // and only when its session id equals the one built from type, own feed id and talker; a
        // group event (53) is sent only in the group fragment when isSessionIdSame holds. Without
        // an inner presenter, the event is sent unfiltered as a single-chat video text.
        if (mChatPresenter != null) {
            String sessionID = MsgUtils.getSessionId(mChatType, mChatPresenter.getMyFeedId(), mChatPresenter.getTalker());
            if (chatStatusEvent.getType() == 52 && isSingle
                    && chatStatusEvent.getSessionID().equals(sessionID)) {
                sendChatMsgToFragment(mMessageSender.sendVideoText(chatStatusEvent, false));
            }

            if (chatStatusEvent.getType() == 53 && !isSingle) {
                if (isSessionIdSame(chatStatusEvent)) {
                    sendChatMsgToFragment(mMessageSender.sendGroupVideoText(chatStatusEvent, false));
                }

            }
            // @-members are cleared even when no event was sent.
            mChatPresenter.clearChatAtMembers();
        } else {
            sendChatMsgToFragment(mMessageSender.sendVideoText(chatStatusEvent, false));
        }


        return true;
    }

    @Override
    public void onTagChanged(int id) {
        if (mChatPresenter != null) {
            mChatPresenter.onTagChanged(id);
        }
    }


    @Override
    public void onAfterTextChanged(Editable s) {
        // Each text change is checked for a pasted file path by handleEdit.
        handleEdit(s.toString());
    }


    @Override
    public void onChatAtMember() {
        if (null != mChatPresenter) {
            mChatPresenter.onChatAtMember();
        }
    }

    private void handleEdit(String content) {
        // Treats the whole edited text as a possible file path. When it names an existing file,
        // the path is cut out of the control bar and the file is offered as an image. Paths that
        // contain the compress cache dir count as big images, all others as local images.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            File file = new File(content);
            if (file.isFile()) {
                String currentContent = mView.getControlBarText();
                if (!TextUtils.isEmpty(currentContent) && currentContent.contains(content)) {
                    // Clearing before setting rewrites the bar with the path removed, for example
                    // "hi /dir/a.jpg" becomes "hi ".
                    mView.clearControlBarText();
                    currentContent = currentContent.replace(content, "");
                    mView.setControlBarText(currentContent);
                }
                String localImgUrl = null;
                String bigImgUrl = null;
                if (content.contains(CommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS)) {
                    bigImgUrl = content;
                } else {
                    localImgUrl = content;
                }
                onChatEditCopy(localImgUrl, bigImgUrl);

            }
        }
    }

    @Override
    public void onChatEditCopy(String localImgUrl, String bigImgUrl) {
        CommonBody.ImageBody body = new CommonBody.ImageBody();
        boolean isExistFile = false;
        if (!TextUtils.isEmpty(localImgUrl) && new File(localImgUrl).exists()) {
            body.setImagePath(localImgUrl);
            isExistFile = true;
        } else {
            if (!TextUtils.isEmpty(bigImgUrl) && new File(bigImgUrl).exists()) {
                body.setBigImagePath(bigImgUrl);
                isExistFile = true;
            }
        }
        if (isExistFile) {
            // The size is read from the big path whenever one is given, otherwise from the local
            // one; size[0] is the width and size[1] the height.
            int[] size = ChatUtils.getInstance().getImageSize(TextUtils.isEmpty(bigImgUrl) ? localImgUrl : bigImgUrl);
            body.setW(size[0]);
            body.setH(size[1]);

            // COPY_PICTURE ties this dialog to the CommonBody.ImageBody branch of sendChatMsg.
            mView.showTipImgDialog(COPY_PICTURE, body);
        } else {
            mView.showTextViewPrompt(mView.getContext().getString(R.string.message_img_not_exist));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mView != null) {
            mView.clearPicturOrCameraSelectStatus();
        }
        try {
            // Code 2 is the one takePic passes to takePhoto; record_type 1 carries a recorded
            // video, 2 a photo path.
            if (requestCode == 2) {
                if (resultCode == Activity.RESULT_OK) {
                    int type = data.getIntExtra("record_type", -1);
                    if (type == 1) {
                        String videoPath = data.getStringExtra("video_path");
                        // The video is sent only when its file exists and is not empty; otherwise
                        // a hint shows and the return skips forwarding to the inner presenter.
                        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists() && new File(videoPath).length() > 0) {
                            int duration = data.getIntExtra("duration", 0);
                            int width = data.getIntExtra("width", 0);
                            int height = data.getIntExtra("height", 0);
                            sendChatMsgToFragment(mMessageSender.sendVideo(videoPath, duration, width, height));
                        } else {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.camera_record_fail_check_permission));
                            return;
                        }
                    } else if (type == 2) {
                        String cameraPath = data.getStringExtra("camera_path");
                        if (!TextUtils.isEmpty(cameraPath)) {
                            File file = new File(cameraPath);
                            // Broadcasts a media scan for the new photo, then sends it as a local
                            // image without a big path, at size 0x0, not original.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + file));
                            mView.getContext().sendBroadcast(intent);
                            sendChatMsgToFragment(mMessageSender.sendImg(cameraPath, null, 0, 0, false));
                        } else {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.chat_camera_take_fail));
                            return;
                        }
                    }
                }
            } else if (data != null) {
                switch (requestCode) {
                    case RECOMMEND_REQUEST:
                        if (resultCode == Activity.RESULT_OK) {
                            // A recommendation is built as type 21. If its body type parses to 1
                            // or 2, it is rebuilt as a type 4 card whose feed id is set to the
                            // recommended id; an empty type counts as 0 and keeps type 21. A
                            // non-numeric type throws into the outer catch and nothing is sent.
                            int msgType = 21;
                            String msgBody = data.getStringExtra("msgBody");
                            CTNMessage msgEntity = MsgUtils.buildCTNMessageByBody(msgType, msgBody);
                            if (msgEntity != null) {
                                int type;
                                ToonBizBody.RecommendBody body = (ToonBizBody.RecommendBody) msgEntity.getMsgBody();
                                if (TextUtils.isEmpty(body.getType())) {
                                    type = 0;
                                } else {
                                    type = Integer.parseInt(body.getType());
                                }
                                if (type == 1 || type == 2) {
                                    msgType = 4;
                                    msgEntity = MsgUtils.buildCTNMessageByBody(msgType, msgBody);
                                    ToonBizBody.CardBody cardBody = (ToonBizBody.CardBody) msgEntity.getMsgBody();
                                    cardBody.setFeedId(body.getRecId());
                                }
                                sendChatMsgToFragment(mMessageSender.sendMessage(msgEntity));
                            }
                        }
                        break;

                    case LOCATION_REQUEST:
                        //位置选择页返回的结果码
                        if (resultCode == 1500) {
                            // Only a PluginMapLocationBean is sent; any other extra is ignored.
                            Serializable serializable = data.getSerializableExtra("mapLocationBean");
                            if (serializable instanceof PluginMapLocationBean) {
                                sendChatMsgToFragment(mMessageSender.sendLocation((PluginMapLocationBean) serializable));
                            }
                        }
                        break;

                    case COLLECTION_REQUEST:
                        if (resultCode == Activity.RESULT_OK) {
                            // The collection extra is read as a string and parsed as JSON.
                            // objectType selects the message body type and content is that body's
                            // own JSON, which is parsed again to read the feedId.
                            String collectionStr = data.getSerializableExtra("collectionBean").toString();
                            try {
                                JSONObject collectionJo = NBSJSONObjectInstrumentation.init(collectionStr);
                                //分为不同的类型的content
                                int objectType = collectionJo.getInt("objectType");
                                String content = collectionJo.getString("content");

                                CTNMessage msgEntity = MsgUtils.buildCTNMessageByBody(objectType, content);

                                JSONObject objectJo = NBSJSONObjectInstrumentation.init(content);
                                String feedId = objectJo.optString("feedId");
                                if (objectType == 4) {
                                    //如果是群名片
                                    String title = "";
                                    if (!TextUtils.isEmpty(feedId) && feedId.startsWith("g_")) {
                                        //群名片
                                        title = mView.getContext().getString(R.string.chat_group);
                                    } else {
                                        //个人名片
                                        title = mView.getContext().getString(R.string.card);
                                    }
                                    // The card title is set on the already built body, before it
                                    // is sent.
                                    ToonBizBody.CardBody cardBody = (ToonBizBody.CardBody) msgEntity.getMsgBody();
                                    cardBody.setTitle(title);
                                }
                                if (msgEntity != null) {
                                    sendChatMsgToFragment(mMessageSender.sendMessage(msgEntity));
                                }

                            } catch (Exception e) {
                                IMLog.log_e(TAG, "collection exception:" + e.toString());
                            }
                        }
                        break;
                    case INFO_REQUEST:
                        // Common info and address results send nothing; their text is put into the
                        // input bar for the user to edit.
                        if (resultCode == Activity.RESULT_OK) {
                            Serializable serializable = data.getSerializableExtra("commonInformationBean");
                            if (serializable instanceof TNPUserCommonInfo) {
                                TNPUserCommonInfo commonInfo = (TNPUserCommonInfo) serializable;
                                mView.setControlBarText(commonInfo.getContent());

                            }
                        }
                        break;
                    case ADDRESS_REQUEST:
                        if (resultCode == Activity.RESULT_OK) {
                            Serializable serializable = data.getSerializableExtra("tnpUserCommonLocations");
                            if (serializable instanceof TNPUserCommonPosition) {
                                TNPUserCommonPosition address = (TNPUserCommonPosition) serializable;
                                mView.setControlBarText(address.getLocationDetail());
                            }
                        }
                        break;
                    case 1:
                        // Gallery result from onChoosePic: existing image files are sent together
                        // with the original flag, and videos go separately through
                        // configAndSendVideos. For example, 3 images and 1 video give one sendImgs
                        // call with 3 paths, then one file send with 1 video body.
                        if (resultCode == Activity.RESULT_OK) {
                            boolean isOriginal = data.getBooleanExtra("IS_ORIGINAL", false);
                            List<MediaInfo> mediaInfos = data.getParcelableArrayListExtra("MEDIA_INFO");
                            List<String> imgPaths = new ArrayList<>();
                            if (mediaInfos != null && mediaInfos.size() > 0) {
                                for (MediaInfo mediaInfo : mediaInfos) {
                                    if (!TextUtils.isEmpty(mediaInfo.getPath())) {
                                        String pathStr = mediaInfo.getPath();
                                        File pathFile = new File(pathStr);

                                        // An item counts as an image only when its file exists and
                                        // its mime type starts with "image"; items missing either
                                        // are skipped here.
                                        if (pathFile.exists()
                                                && !TextUtils.isEmpty(mediaInfo.getMimeType())
                                                && mediaInfo.getMimeType().startsWith("image")) {
                                            imgPaths.add(mediaInfo.getPath());
                                        }
                                    }
                                }
                                if (imgPaths.size() > 0) {
                                    sendChatMsgToFragment(mMessageSender.sendImgs(imgPaths, isOriginal));
                                }
                                configAndSendVideos(mediaInfos);
                            }
                        }
                        break;
                    case CHAT_FILE_REQUEST:
                        if (resultCode == Activity.RESULT_OK) {
                            // On mobile data a confirm dialog carries the list under this request
                            // code, and sendChatMsg handles CHAT_FILE_REQUEST with such a list; on
                            // other networks the files are sent at once.
                            List<CommonBody.FileBody> fileBeanList = (List<CommonBody.FileBody>) data.getSerializableExtra("choose_file_list");
                            if (NetWorkUtils.isMOBILE(mView.getContext())) {
                                mView.showTitleDialog(mView.getContext().getString(R.string.chat_flow_tips), mView.getContext().getString(R.string.chat_no_wifi_tips), mView.getContext().getString(R.string.cancel), mView.getContext().getString(R.string.chat_continue), requestCode, fileBeanList);
                            } else {
                                sendChatMsgToFragment(mMessageSender.sendFiles(fileBeanList));
                            }
                        }
                        break;
                    case CHAT_RED_PACKAGE_REQUEST:
                        if (resultCode == Activity.RESULT_OK) {
                            Serializable serializableExtra = data.getSerializableExtra("resultPacketParam");
                            if (serializableExtra instanceof ChatRichTextBean) {
                                ChatRichTextBean richTextBean = (ChatRichTextBean) serializableExtra;
                                sendChatMsgToFragment(mMessageSender.sendRichText(richTextBean));
                            }
                        }
                        break;
                    case CHAT_SELECT_GROUP_MEMBERS_REQUEST:
                        if (resultCode == Activity.RESULT_OK) {
                            // The picked member feeds start an audio conference, with isVideo
                            // false.
                            List<String> feeds = data.getStringArrayListExtra("feeds");
                            makeConferenceCall(false, feeds);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mChatPresenter != null) {
            // Passed on after the local handling, so the inner presenter sees every result,
            // including codes this method does not handle.
            mChatPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 转发操作
     *
     * @param requestCode
     * @param object
     */
    @Override
    public void sendChatMsg(int requestCode, Object object) {
        // Sends objects that view dialogs hand back, keyed by request code. Each case checks the
        // object's type and ignores a mismatch, except CHAT_FILE_REQUEST, which casts the object
        // straight to a FileBody list.
        switch (requestCode) {
            case RECOMMEND_REQUEST:
                if (object instanceof TNPFeed) {
                    TNPFeed feed = (TNPFeed) object;
                    sendChatMsgToFragment(mMessageSender.sendRecommend(feed));
                }
                break;
            case COLLECTION_REQUEST:
                if (object instanceof TNPUserCollection) {
                    TNPUserCollection collection = (TNPUserCollection) object;
                    sendChatMsgToFragment(mMessageSender.sendCollect(collection));
                }
                break;
            case COPY_PICTURE:
                if (object instanceof CommonBody.ImageBody) {
                    CommonBody.ImageBody imgInfo = (CommonBody.ImageBody) object;
                    sendChatMsgToFragment(mMessageSender.sendImg(imgInfo.getImagePath(), imgInfo.getBigImagePath(), imgInfo.getW(), imgInfo.getH(), imgInfo.isOriginal()));
                }
                break;
            case CHAT_FILE_REQUEST:
                sendChatMsgToFragment(mMessageSender.sendFiles((List<CommonBody.FileBody>) object));

                break;

            case CHAT_RED_PACKAGE_REQUEST:
                if (object instanceof ChatRichTextBean) {
                    ChatRichTextBean richTextBody = (ChatRichTextBean) object;
                    sendChatMsgToFragment(mMessageSender.sendRichText(richTextBody));
                }
                break;

        }


    }

    @Override
    public void onPermissionGranted(int type, List<String> grantedPermissions) {
        // Replays the action that requested permissions, using the type: 1 records voice, 2 shows
        // the video view, 3 takes a photo, 10 starts an audio call, 11 and 12 start a video call.
        // Where two permissions are needed, the branch checks the other one with hasPermission,
        // which requests it again if it is still missing.
        if (grantedPermissions != null && grantedPermissions.size() > 0) {
            String permission;
            int size = grantedPermissions.size();
            for (int i = 0; i < size; i++) {
                permission = grantedPermissions.get(i);
                switch (permission) {
                    case Manifest.permission.RECORD_AUDIO:
                        try {
                            if (type == 1) {
                                recordMedia(mRecordVoiceAction, mRecordingTime);
                            } else if (type == 2) {
                                if (hasPermission(Manifest.permission.CAMERA)) {
                                    mView.showVideoView();
                                }
                            } else if (type == 10) {
                                makeCallInteractionInner(false);
                            } else if (type == 11) {
                                if (hasPermission(Manifest.permission.CAMERA)) {
                                    makeCallInteractionInner(true);
                                }
                            } else if (type == 12) {
                                if (hasPermission(Manifest.permission.CAMERA)) {
                                    makeCallInteractionInner(true);
                                }
                            }
                        } catch (IOException e) {
                            IMLog.log_e(TAG, "recordMedia is failed:" + e);
                        }

                        break;
                    case Manifest.permission.CAMERA:
                        // granted with RECORD_AUDIO, whose branch has started it
                        if (type != 3 && grantedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                            break;
                        }
                        if (type == 3) {
                            takePic();
                        } else if (type == 2) {
                            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                mView.showVideoView();
                            }
                        } else if (type == 11) {
                            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                makeCallInteractionInner(true);
                            }
                        } else if (type == 12) {
                            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                makeCallInteractionInner(true);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onPermissionDenied(int type, List<String> deniedPermissions) {
        // Shows one prompt per denied permission, chosen by type. Read and write storage share a
        // prompt, so denying both shows it twice. Types without a branch show nothing.
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            String permission;
            int size = deniedPermissions.size();
            for (int i = 0; i < size; i++) {
                permission = deniedPermissions.get(i);
                switch (permission) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        mView.showTextViewPrompt(mView.getContext().getString(R.string.chat_phone_storage_permission));
                        break;

                    case Manifest.permission.CAMERA:
                        if (type == 3) {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.camera_fail_check_permission));
                        } else if (type == 2) {
                            // The video-view type also clears the picture or camera selection
                            // state before prompting.
                            mView.clearPicturOrCameraSelectStatus();
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.camera_record_fail_check_permission));
                        }else if(type == 11){
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.call_video_fail_check_permission));
                        }else if(type == 12){
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.call_conf_fail_check_permission));
                        }
                        break;

                    case Manifest.permission.RECORD_AUDIO:
                        if (type == 1) {
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.record_fail_check_permission));
                        } else if (type == 2) {
                            mView.clearPicturOrCameraSelectStatus();
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.camera_record_fail_check_permission));
                        } else if(type == 10){
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.call_audio_fail_check_permission));
                        } else if(type == 11){
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.call_video_fail_check_permission));
                        }else if(type == 12){
                            mView.showTextViewPrompt(mView.getContext().getString(R.string.call_conf_fail_check_permission));
                        }
                        break;

                    default:
                        break;
                }
            }

        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Only mCameraPath is saved, so a capture still has its target path after the host is
        // recreated.
        if (null != outState) {
            if (!TextUtils.isEmpty(mCameraPath)) {
                outState.putString("camera_path", mCameraPath);
            }
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // An empty or missing saved path leaves the current mCameraPath unchanged.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("camera_path");
            if (!TextUtils.isEmpty(cameraPath)) {
                mCameraPath = cameraPath;
            }
        }
    }

    @Override
    public void downLoadEmoji() {
        // The default emoji update runs before the download.
        MessageModel.getInstance().upDefaultEmoji();
        MessageModel.getInstance().downloadEmoji();
    }

    @Override
    public void addCommonDefaultEmoji() {
        MessageModel.getInstance().addCommonDefaultEmojis();
    }

    @Override
    public void onQuickSendPic(String imgUrl) {
        // Sends the image as a local path only, at size 0x0, not original, like a camera photo.
        sendChatMsgToFragment(mMessageSender.sendImg(imgUrl, null, 0, 0, false));
    }

    private void configAndSendVideos(List<MediaInfo> mediaInfos) {
        // Builds one file body per video item. Rotation 90 or 270 swaps width and height, so the
        // stored preview size follows the display orientation; for example, 1920x1080 at rotation
        // 90 is stored as 1080x1920.
        List<CommonBody.FileBody> fileBeanList = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaInfos) {
            if (mediaInfo.getMimeType().startsWith("video")) {
                CommonBody.FileBody bean = new CommonBody.FileBody();
                bean.setLocalPath(mediaInfo.getPath());
                boolean rotationVideo = mediaInfo.getRotation() == 90 || mediaInfo.getRotation() == 270;
                bean.setVideoPicWidth(rotationVideo ? mediaInfo.getHeight() : mediaInfo.getWidth());
                bean.setVideoPicHeight(rotationVideo ? mediaInfo.getWidth() : mediaInfo.getHeight());
                bean.setSize(mediaInfo.getSize());
                bean.setFormat(mediaInfo.getMimeType());
                bean.setDesc(mediaInfo.getTitle());
                fileBeanList.add(bean);
            }
        }
        // Uses the same mobile-data confirm as a file pick, under CHAT_FILE_REQUEST, so a
        // confirmed list is sent by sendChatMsg.
        if (fileBeanList.size() > 0) {
            if (NetWorkUtils.isMOBILE(mView.getContext())) {
                mView.showTitleDialog(mView.getContext().getString(R.string.chat_flow_tips),
                        mView.getContext().getString(R.string.chat_no_wifi_tips),
                        mView.getContext().getString(R.string.cancel),
                        mView.getContext().getString(R.string.chat_continue), CHAT_FILE_REQUEST, fileBeanList);
            } else {
                sendChatMsgToFragment(mMessageSender.sendFiles(fileBeanList));
            }
        }
    }

    void makeConferenceCall(boolean isVideo, List<String> receivers) {
        // The participant list starts with the own feed id, followed by the receivers. The
        // conference session id appends "_" and the own feed id, while toId keeps the plain
        // session; for example, session S and own feed F give sessionId "S_F" and toId "S".
        ArrayList<String> feeds = new ArrayList<>();
        feeds.add(mChatPresenter.getMyFeedId());
        feeds.addAll(receivers);
        String sessionId = ChatUtil.getSession(mChatType, mChatPresenter.getMyFeedId(), MsgUtils.rebuildId(mChatType, mChatPresenter.getTalker()));
        ChatModel.ConferenceBundle bundle = new ChatModel.ConferenceBundle();
        bundle.myFeedId = mChatPresenter.getMyFeedId();
        bundle.sessionId = sessionId + "_" + bundle.myFeedId;
        bundle.toId = sessionId;
        bundle.fromId = mChatPresenter.getMyFeedId();
        bundle.feeds = feeds;
        bundle.operation = isVideo ? ConstantCall.CallOperation.CONF_INITIATE_VIDEO_CALL.toString() : ConstantCall.CallOperation.CONF_INITIATE_AUDIO_CALL.toString();
        ChatModel.openConferenceActivity(mView.getContext(), bundle);
    }

    private boolean isSessionIdSame(ChatStatusEvent chatStatusEvent) {
        // Group status events name the group as "gc_" followed by the talker; for example, talker
        // T matches taker "gc_T".
        String talkerId = "gc_" + mChatPresenter.getTalker();
        return chatStatusEvent.getTaker().equals(talkerId);
    }

    private void takePic() {

        // Each capture gets a fresh name from CameraUtils and a .jpg path under the camera cache
        // dir; takePhoto uses request code 2, which onActivityResult handles.
        if (!TextUtils.isEmpty(mCameraName)) {
            mCameraName = null;
        }
        if (!TextUtils.isEmpty(mCameraDir)) {
            mCameraDir = null;
        }
        if (!TextUtils.isEmpty(mCameraPath)) {
            mCameraPath = null;
        }
        mCameraName = CameraUtils.getIntance().getCameraName();
        mCameraDir = CommonFilePathConfig.DIR_APP_CACHE_CAMERA + "/";
        mCameraPath = CommonFilePathConfig.DIR_APP_CACHE_CAMERA + "/" + mCameraName + ".jpg";
        CameraUtils.getIntance().takePhoto(mCameraDir, mCameraPath, (Activity) mView.getContext(), 2);
    }


    private void recordMedia(int action, long time) throws IOException {
        // Audio playback is stopped first on every call, and the decibel callback is set again
        // each time. Action 1 starts, 2 stops and sends, 4 stops at the limit and sends with 60, 3
        // cancels; each acts only from the matching mRecordingStatus.
        mChatPresenter.stopAudio();
        if (mVoiceHelper == null) {
            mVoiceHelper = new VoiceRecordHelper((Activity) mView.getContext());
        }
        mVoiceHelper.setCallBackSoundDecibel(mView.getCallBackSoundDecibel());
        if (action == 1 && mRecordingStatus == 1) {
            mChatPresenter.startSoundRecording();
            mRecordingStatus = 2;
            // The file name is the start time in milliseconds plus ".amr"; parent dirs are created
            // when missing, and switching is disabled while recording.
            long startVoiceTime = System.currentTimeMillis();

            if (mRecordingStatus == 2) {
                mVoiceName = CommonFilePathConfig.DIR_APP_CACHE_VOICE + "/" + startVoiceTime + ".amr";
                File file = new File(mVoiceName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                mVoiceHelper.startVoiceRecord(mVoiceName);
                mView.setSwitchAllow(false);
            }

        } else if (action == 2 && mRecordingStatus == 2) {
            restoreRecording();

            mChatPresenter.stopSoundRecording();

            // A time below 1 calls stopVoiceRecord(true, mVoiceName), the same call used for
            // cancel and for an empty file. Otherwise a non-empty file is sent with the time cast
            // to int, and a missing or empty one gets a permission hint.
            if (time < 1L) {
                mVoiceHelper.stopVoiceRecord(true, mVoiceName);
            } else {
                mVoiceHelper.stopVoiceRecord(false, null);
                if (new File(mVoiceName).exists() && new File(mVoiceName).length() > 0) {
                    sendChatMsgToFragment(mMessageSender.sendVoice(mVoiceName, (int) time));
                } else {
                    mVoiceHelper.stopVoiceRecord(true, mVoiceName);
                    mView.showTextViewPrompt(mView.getContext().getString(R.string.record_fail_check_permission));
                }

            }

        } else if (action == 4 && mRecordingStatus == 2) {
            mChatPresenter.stopSoundRecording();
            mVoiceHelper.stopVoiceRecord(false, null);
            restoreRecording();

            // Sends with a fixed duration of 60 only when the file holds at least 60 bytes; a
            // missing file counts as length 0 and nothing is sent.
            long fileLength = 0;
            File voiceFile = new File(mVoiceName);
            if (voiceFile.isFile() && voiceFile.exists()) {
                fileLength = voiceFile.length();
            }

            if (fileLength >= 60L) {
                sendChatMsgToFragment(mMessageSender.sendVoice(mVoiceName, 60));
            }

        } else if (action == 3 && mRecordingStatus == 2) {
            mChatPresenter.stopSoundRecording();
            restoreRecording();
            mVoiceHelper.stopVoiceRecord(true, mVoiceName);
        }
    }

    private void restoreRecording() {
        // Returns to idle, allows switching again and drops the decibel callback; every stop path
        // calls it.
        mRecordingStatus = 1;
        mView.setSwitchAllow(true);
        mVoiceHelper.setCallBackSoundDecibel(null);
    }

    private void sendChatMsgToFragment(List<CTNMessage> msgEntitys) {
        // Every send path ends here, and the messages are dropped while no inner presenter is set.
        if (mChatPresenter != null) {
            mChatPresenter.sendChatMsgs(msgEntitys);
        }
    }


    private boolean hasPermission(String... permissions) {
        // Only a PermissionActivity host is accepted; any other context throws
        // IllegalArgumentException. Missing permissions are requested and false is returned, so
        // the caller stops now and resumes in onPermissionGranted or onPermissionDenied.
        if (!(mView.getContext() instanceof PermissionActivity)) {
            throw new IllegalArgumentException("is not allow request permission");
        }
        PermissionActivity activity = (PermissionActivity) mView.getContext();
        boolean result = activity.hasPermission(permissions);
        if (!result) {
            activity.requestPermissions(permissions);
        }
        return result;
    }
}

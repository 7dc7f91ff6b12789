/*
 * Builds outgoing chat messages and either hands them to the send model or stores them locally
 * with a failure notice. The body kinds are text, image, GIF, voice, video, file, location, card,
 * collection, rich text and call records. setSendInfo must run first, because it fixes the chat
 * type, both feed ids and the receiver user id that every builder reads. Each public send method
 * builds a body, wraps it with buildTNMessage, stamps sender data in setGEContentAndSendMsg and
 * routes it through a handleMessage overload that consults msgCanSendCheck. The fields mIsCanSend,
 * mIsPush, mIsMyCard, mSendErrorDesc and mToUserId are shared state that these steps write and
 * then read, so one instance serves one conversation at a time.
 */
package com.syvero.toon.message.chat.utils;

import android.text.TextUtils;

import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.bean.ChatRichTextBean;
import com.syvero.toon.bean.PluginMapLocationBean;
import com.syvero.toon.bean.TNPUserCollection;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatRebotModel;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.message.notification.model.NoticeCatalogModel;
import com.syvero.toon.message.utils.MsgSendModel;
import com.syvero.toon.router.provider.card.TNPGetListCardResult;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.toon.im.process.utils.MsgUtils;
import com.toon.im.utils.log.IMLog;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.body.ToonBizBody;
import com.toon.tnim.chat.ChatManager;
import com.toon.tnim.comm.Feed;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;
import com.toon.tnim.message.TNMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类用途：通过网络发送消息
 */
public class MessageSender {
	
	public static final String TAG = "MessageSender";
	
	/**
	 * 当前会话类型
	 */
	private int mChatType;
	
	/**
	 * 消息发送者的FeedID
	 */
	private String mMyFeedId;
	
	/**
	 * 对方FeedID
	 */
	private String mTalkerId;

	/**
	 * 消息接收方的用户ID
	 */
	private String mToUserId;
	
	/**
	 * 点到点,发消息检查帐号是否可以发消息的时候保存我是否是别人的好友
	 * 群发消息检查帐号是否可以发消息的时候保存我是否在群里
	 */
	private boolean mIsCanSend = true;
	
	/**
	 * 是否可以接收推送的标志位
	 */
	private boolean mIsPush;
	
	/**
	 * 默认我的帐号是有效的
	 */
	private boolean mIsMyCard = true;
	
	/**
	 * Shared sender singleton fetched once in the constructor; every immediate send, the batch
	 * path in sendMessages and revokeMessage all go through it.
	 */
	private MsgSendModel mSendModel;
	
	/**
	 * 当mIsCanSend为false时，不能发消息的原因提示
	 */
	private String mSendErrorDesc;
	
	/**
	 * Voice body reused across buildChatVoice calls, so repeated calls update one object;
	 * sendEmptyVoice replaces it and clearEmptyVoice drops it so that the next voice message
	 * starts from a fresh body.
	 */
	private CommonBody.VoiceBody mVoiceInfo;
	
    public MessageSender() {
        mSendModel = MsgSendModel.getInstance();
    }
    
    /**
     * 设置消息会话&&发送消息的基本参数信息
     * @param type 会话类型
     * @param fromId 自己的FeedID
     * @param toId 对方的FeedID
     */
    public void setSendInfo(int type, String fromId, String toId) {
    	// These three values feed every builder; the two helper calls below read mChatType and
    	// mTalkerId, so the values must be assigned first.
    	mChatType = type;
    	mMyFeedId = fromId;
    	mTalkerId = toId;
    	
    	// Presets the failure text for sends made before any check has run; msgCanSendCheck may
    	// overwrite it later.
    	setSysMsgNotify();
        setChatUserId();
    }
    
    private void setSysMsgNotify() {
    	// Type 53 gets the group-membership text; every other type, including 51 and 52, gets the
    	// exchange-cards text.
    	switch (mChatType) {
		case 53: // 群聊
			mSendErrorDesc = "你已不在该群,请先加入该群";
			break;
		default:
			mSendErrorDesc = "请先交换名片";
			break;
		}
    }
    
    /**
     * 设置对方的用户ID:用于单聊是否可以发消息的判断
     */
    private void setChatUserId() {
    	// Types other than 51, 52 and 53 leave mToUserId untouched, so the value from an earlier
    	// setSendInfo call stays.
    	switch (mChatType) {
		case 51: { // 小童
			// For types 51 and 53 the receiver id is derived from the talker id alone, with no
			// lookup.
			mToUserId = MsgUtils.rebuildId(mChatType, mTalkerId);
			}
			break;
		case 52: { // 单聊
			if (!TextUtils.isEmpty(mTalkerId)) {
				// Reads the user id column from the locally cached feed of the talker; it comes
				// back empty when no such feed is cached.
				mToUserId = MessageModel.getInstance().getFeedByColumnName(mTalkerId, FeedDao.Properties.UserId.columnName);
				
				// Talker ids with the "s_" prefix, and ids with no cached user id, are resolved
				// through obtainFeed. The callback runs later and writes mToUserId only for a
				// non-empty id other than "0", so right after setSendInfo the field can still be
				// empty. handleMessage calls setChatUserId again in that case.
				if (mTalkerId.startsWith("s_")
					|| TextUtils.isEmpty(mToUserId)) {
					MessageModel.getInstance().obtainFeed(mTalkerId, new ModelListener<TNPFeed>() {
						@Override
						public void onSuccess(TNPFeed result) {
							if (result == null || TextUtils.isEmpty(result.getUserId()) || "0".equals(result.getUserId()))
								return;

							mToUserId = result.getUserId();
						}

						@Override
						public void onFail(int errorCode, String errorStr) {
							IMLog.log_i(TAG,"get user is failed");
						}
					});
				} else {
					// 名片列表查询成功时删除本地联系人及对应的Feed
					MessageModel.getInstance().getListCard(mTalkerId)
							.subscribeOn(Schedulers.computation())
							.observeOn(Schedulers.computation())
							.subscribe(new Subscriber<TNPGetListCardResult>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {

								}

								@Override
								public void onNext(TNPGetListCardResult cardResult) {
									// This branch runs only when a cached user id exists, and
									// mToUserId keeps that cached value. Errors and results with a
									// status other than 0 are ignored and leave the local contact
									// and feed in place.
									if (cardResult == null || cardResult.getStatus() != 0) return;

									MessageModel.getInstance().deleteContact(mMyFeedId, mTalkerId, null);
									MessageModel.getInstance().deleteFeedByFeedId(mTalkerId);
								}
							});
				}
			}
			}
			break;
		case 53: { // 群聊
			mToUserId = MsgUtils.rebuildId(mChatType, mTalkerId);
			}
			break;
		}
    }
    
    //===========================文本消息发送处理===========================//
    
    /**
     * 消息基本情况
		1，聊单个人的消息；给单个人发送文本消息
		2，聊群里的消息；发送文本消息给单个人，发送消息提及群里人时在此处
		3，和小童聊天；发送文本消息
     * @param sendText：需要发送的文本
     * @return 发送消息(if not failed)
     */
    public List<CTNMessage> sendText(String sendText) {
    	// Delegates with no mention map, so no mention markers are added.
    	return sendText(sendText, null);
    }
    
    /**
     * 消息基本情况
		1，聊单个人的消息；给单个人发送文本消息
		2，聊群里的消息；发送文本消息给单个人，发送消息提及群里人时在此处
		3，和小童聊天；发送文本消息
     * @param sendText：需要发送的文本
     * @param atFeedMap 提及的成员信息
     * @return 发送消息(if not failed)
     */
    public List<CTNMessage> sendText(String sendText, Map<String, Feed> atFeedMap) {
    	// A null builder means the text was null or empty; nothing is checked, built or stored,
    	// and the caller gets null.
    	TNMessage.Builder builder = buildChatText(sendText);
    	if (builder == null) {
    		return null;
    	}
    	if (atFeedMap != null && atFeedMap.size() > 0) {
    		// The key "-1" marks the mention-everyone entry; when it is present, the other entries
    		// are not examined at all.
    		if (atFeedMap.containsKey("-1")) {
    			Feed atAllFeed = atFeedMap.get("-1");
				// The flag is set only if the entry's title literally appears in the text, so a
				// mention that was deleted from the text before sending is dropped.
				if (atAllFeed != null
						&& !TextUtils.isEmpty(atAllFeed.getTitle())
						&& sendText.contains(atAllFeed.getTitle())) {
					// @所有人
					builder.atAll();
				}
    		} else {
    			List<Feed> atFeeds = new ArrayList<Feed>();
    			// Keeps only entries whose title still appears in the text. Example: the text "hi
    			// Ann" with entries Ann and Bob sends only Ann. atSomebody is called even when the
    			// filtered list ends up empty.
    			for (Map.Entry<String, Feed> entry : atFeedMap.entrySet()) {
    				if (entry.getValue() != null 
    						&& !TextUtils.isEmpty(entry.getValue().getTitle())
    						&& sendText.contains(entry.getValue().getTitle())) {
    					atFeeds.add(entry.getValue());
    				}
    			}
    			builder.atSomebody((ArrayList<Feed>) atFeeds);
    		}
    	}
    	// Text always takes the checked path, so the send permission is evaluated again for each
    	// text message.
    	return handleMessage(builder, true);
    }
    
    /**
     * 文本消息体的构建
     * @param sendText：需要发送的文本
     * @return 文本消息体
     */
    private TNMessage.Builder buildChatText(String sendText) {
    	if (TextUtils.isEmpty(sendText)) {
    		return null;
    	}
    	
    	CommonBody.TextBody msgBody = new CommonBody.TextBody();
    	msgBody.setText(sendText);
    	
    	return buildTNMessage(msgBody);
    }
    
    //===========================消息发送前的基本处理===========================//
    
    /**
     * 处理各种消息类型的消息发送
     * @param messageBuilder：构建好的消息体
     * @param isCanSend：是否校验并立即发送
     * @return 发送消息(if not failed)
     */
    private List<CTNMessage> handleMessage(TNMessage.Builder messageBuilder,
			boolean isCanSend) {
    	if (messageBuilder == null) {
    		return null;
    	}

		// With isCanSend false the permission check is skipped and the result of an earlier
		// msgCanSendCheck call is reused; the batch senders run the check once before their loop
		// for this reason.
		if (isCanSend)
			msgCanSendCheck();
		List<CTNMessage> messages = new ArrayList<CTNMessage>();
		// The message is built and stamped before the branch, so it is returned in both cases,
		// with send status 1 or 3 taken from mIsCanSend.
		TNMessage sendBean = setGEContentAndSendMsg(messageBuilder);
    	messages.add(sendBean);
    	if (mIsCanSend) {
    		// Covers the case where the asynchronous lookup in setChatUserId had not finished at
    		// setSendInfo time; this retry can still leave the id empty.
    		if (TextUtils.isEmpty(mToUserId)) {
    			setChatUserId();
    		}

			sendBean.setToClientId(mToUserId);
    		// In batch mode the message is only addressed here; the caller collects it and sends
    		// the whole list through sendMessages.
    		if (isCanSend)
				mSendModel.sendMessage(sendBean);
    	} else {
			// A blocked send produces a second, local notice message that carries mSendErrorDesc.
			ToonBizBody.IMNoticeBody msgBody = buildChatIMNotice(mSendErrorDesc);
    		
    		TNMessage.Builder builder = buildTNMessage(msgBody);
    		TNMessage sendNoticeBean = setGEContentAndSendMsg(builder);
    		// The notice is placed one unit later in time, and timestamps are in seconds, so it
    		// sorts right after the failed message; for example 1000 becomes 1001.
    		sendNoticeBean.setTimestamp(sendBean.getTimestamp() + 1);
    		messages.add(sendNoticeBean);
			// 判断是否为我的名片
			if (mIsMyCard) {
				// The failed message and its notice are stored and added to the session list only
				// when the sender feed passed the isMyCard check; otherwise both are returned but
				// not persisted.
				for (CTNMessage messagebean : messages) {
					saveMessage(messagebean);
					/*处理消息通知数据*/
					new BusinessNoticeModel().addSession(messagebean);
				}
			}
    	}
    	
    	// Holds one entry when sending is allowed and two when it is blocked.
    	return messages;
    }
    
    //===========================新版消息发送的构建===========================//
    private TNMessage.Builder buildTNMessage(MessageBody messageBody) {
    	// Type 52 addresses the message with both the talker feed id and the receiver user id;
    	// every other type uses mToUserId as its only target.
    	TNMessage.Builder builder = null;
    	if (mChatType == 52) {
    		builder = new TNMessage.Builder(mMyFeedId, mTalkerId, mToUserId);
    	} else {
    		builder = new TNMessage.Builder(mMyFeedId, mToUserId);
    	}
		builder.content(messageBody);
		return builder;
    }
    
    /**
     * 消息从后台角度，是否可发送校验
     */
	private void msgCanSendCheck() {
    	//默认我的帐号是有效的
		mIsMyCard = false;
		// Fails first when there is no sender feed or the feed is not one of the user's own cards.
		// mIsMyCard then stays false, which keeps handleMessage from saving the failed message and
		// its notice.
		if (TextUtils.isEmpty(mMyFeedId)
        		|| !MessageModel.getInstance().isMyCard(mMyFeedId)) {
        	mIsCanSend = false;
        	mSendErrorDesc = "请先交换名片";
        	return;
        }
		mIsMyCard = true;
    	switch (mChatType) {
		case 51:
			// 仅支持自动回复的会话可以发送
			mIsCanSend = new NoticeCatalogModel().isAutoReplyBySessionId(mTalkerId);
			break;
		case 52:{

			if (TextUtils.isEmpty(mTalkerId)) {
				mIsCanSend = false;
				break;
			}

			// Requires a locally cached feed for the talker.
			mIsCanSend = MessageModel.getInstance().getFeedByFeedId(mTalkerId) != null;
			boolean isTakeBackStaff = false;
			/* s_开头的名片需校验对方名片是否已被使用 */
			if ((mTalkerId != null) && (mTalkerId.startsWith("s_"))) {
				// For "s_" talkers this overrides the cached-feed result. Sending is allowed only
				// if the feed carries a user id other than empty or "0", and a missing id selects
				// the unused-card text below.
				String talkerUserId = MessageModel.getInstance().getFeedByColumnName(mTalkerId, FeedDao.Properties.UserId.columnName);
				if (TextUtils.isEmpty(talkerUserId)
						|| TextUtils.equals(talkerUserId, "0")) {
					isTakeBackStaff = true;
				}
				mIsCanSend = !TextUtils.isEmpty(talkerUserId)
						&& !TextUtils.equals(talkerUserId, "0");
			}
			
			if (mIsCanSend) {
				int black = MessageModel.getInstance().getRelationByFeedIdAndType(mTalkerId, mMyFeedId, 1);
				int push = MessageModel.getInstance().getRelationByFeedIdAndType(mTalkerId, mMyFeedId, 2);
				// A relation value of -1 counts as no restriction. Otherwise bit 1 of the type-1
				// relation blocks sending and bit 2 of the type-2 relation turns push off.
				// Example: 3 & 1 = 1 blocks, 2 & 1 = 0 allows, and a push value of 6 gives 6 & 2 =
				// 2, so no push.
				mIsCanSend = (black == -1) || ((black & 1) != 1);
				mIsPush = (push == -1) || ((push & 2) != 2);
				// Written even when sending is allowed; it only appears if the blocked branch of
				// handleMessage runs.
				mSendErrorDesc = "消息已发出,但被对方拒收了。";
			} else {
				if (isTakeBackStaff) {
					mSendErrorDesc = "该名片未被使用，暂时无法沟通";
				} else {
					mSendErrorDesc = "请先交换名片";
				}
			}
			}
			break;
		case 53: {
			// Group messages always request push.
			mIsPush = true;
			String groupId = MsgUtils.rebuildChatId(mTalkerId);
			// The group id is rebuilt from the talker id and membership is checked locally.
			// mSendErrorDesc keeps its earlier value, normally the group text set in
			// setSysMsgNotify.
			mIsCanSend = new ChatGroupMemberModel().isChatGroupMember(mMyFeedId, groupId);
			}
			break;
		}
    }
    
   /**
     * 设置消息的基本信息
     * @param builder：要发送的消息构建器
     */
    private TNMessage setGEContentAndSendMsg(TNMessage.Builder builder) {

		/* 设置发给小童的消息为预聊天消息 */
		if (mChatType == 51) {
			// Only type 51 messages get the up2App flag.
			builder.up2App();
		}

		// The sender's display name comes from the title column of the sender's cached feed and is
		// skipped if absent.
		String senderName = MessageModel.getInstance().getFeedByColumnName(mMyFeedId, FeedDao.Properties.Title.columnName);
		if (!TextUtils.isEmpty(senderName)) {
			builder.senderName(senderName);
		}
		// mIsPush comes from the last msgCanSendCheck; before any check it is false.
		builder.push(mIsPush);
		TNMessage sendMessage = builder.build();
    	
    	// 设置消息状态：1 发送中，3 发送失败
    	if (mIsCanSend) {
    		sendMessage.setSendStatus(1);
    	} else {
    		sendMessage.setSendStatus(3);
    	}
		// With no network, content types 3, 14, 10 and 2 are marked failed right away even when
		// sending is allowed; other types keep the status set above.
		if (!NetWorkUtils.isNetworkAvailable(AppContextUtils.getAppContext())) {
			if (sendMessage.getContentType() == 3
					|| sendMessage.getContentType() == 14
					|| sendMessage.getContentType() == 10
					|| sendMessage.getContentType() == 2) {
				sendMessage.setSendStatus(3);
			}
		}
    	// Feed fields are set only for non-empty ids; otherwise the builder's values stay.
    	if (!TextUtils.isEmpty(mMyFeedId)) {
			sendMessage.setFeedId(mMyFeedId);
			sendMessage.setMyFeedId(mMyFeedId);
    	}
    	if (!TextUtils.isEmpty(mTalkerId)) {
			sendMessage.setTalker(mTalkerId);
    	}
    	
    	/* 发送时使用本地时间(秒) */
		sendMessage.setTimestamp(System.currentTimeMillis() / 1000L);
    	sendMessage.setType(mChatType);
    	
		return sendMessage;
    }
    
    /**
     * 组建消息提示体
     * @param sendError：提示文本
     * @return 提示消息体
     */
    private ToonBizBody.IMNoticeBody buildChatIMNotice(String sendError) {
    	// A null or empty text yields null instead of a notice body.
    	if (TextUtils.isEmpty(sendError)) {
    		return null;
    	}
    	ToonBizBody.IMNoticeBody msgBody = new ToonBizBody.IMNoticeBody();
    	msgBody.setText(sendError);
    	return msgBody;
    }
    
    public void saveMessage(CTNMessage chatMessageBean) {
    	if (chatMessageBean == null) {
    		return;
    	}
    	// Prepares the bean through MsgUtils before it is stored by the model that matches the
    	// chat type.
    	MsgUtils.buildSendMessageBean(chatMessageBean);
    	// Only types 51, 52 and 53 are stored; any other type is ignored.
    	switch (mChatType) {
		case 51:
			new ChatRebotModel().addRebotMsg(chatMessageBean);
			break;
		case 52:
			new ChatBaseModel().addChatMsg(chatMessageBean);
			break;
		case 53:
			// Group messages are stored only while the sender is still a member, and membership is
			// checked again here.
			String groupId = MsgUtils.rebuildChatId(mTalkerId);
			if (new ChatGroupMemberModel().isChatGroupMember(mMyFeedId, groupId)) {
				new ChatBaseModel().addChatMsg(chatMessageBean);
			}
			break;
		}
    	
    }
    
    //===========================视频对话消息发送处理===========================//
    
    /**
     * 	消息发送
     * 1、视频音频对话协议消息(目前: 1v1)
     * @param chatStatusEvent
     * @param isCanSend
     * @return
     */
    public List<CTNMessage> sendVideoText(ChatStatusEvent chatStatusEvent, boolean isCanSend) {
    	// A null event, or an event with empty status text, returns null without building
    	// anything.
    	if (chatStatusEvent == null) {
    		return null;
    	}
    	TNMessage.Builder builder = builderChatVideoText(chatStatusEvent);
    	if (builder == null) {
    		return null;
    	}
    	return handleMessage(builder, chatStatusEvent, isCanSend);
    }
    
    /**
     * 视频通话文本消息体的构建
     * @param chatStatusEvent：通话状态
     * @return 文本消息体
     */
    private TNMessage.Builder builderChatVideoText(ChatStatusEvent chatStatusEvent) {
    	if (TextUtils.isEmpty(chatStatusEvent.getChatStatusTxt())) {
    		return null;
    	}
    	
    	CommonBody.VideoTextBody msgBody = new CommonBody.VideoTextBody();
    	msgBody.setText(chatStatusEvent.getChatStatusTxt());
    	msgBody.setVideoCall(chatStatusEvent.isVideoCall());
    	msgBody.setHasRedDot(chatStatusEvent.isHasRedDot());
    	
    	return buildTNMessage(msgBody, chatStatusEvent);
    }
    
    /**
     * 处理各种消息类型的消息发送
     * @param messageBuilder：构建好的消息体
     */
    private List<CTNMessage> handleMessage(TNMessage.Builder messageBuilder, ChatStatusEvent chatStatusEvent, boolean isCanSend) {
    	if (messageBuilder == null) {
    		return null;
    	}
    	List<CTNMessage> messages = new ArrayList<CTNMessage>();
    	// Call records use their own stamping, with send status 2 and ids taken from the event
    	// rather than from the fields set by setSendInfo.
    	CTNMessage sendBean = setVideoGEContentAndSendMsg(messageBuilder, chatStatusEvent);
    	sendBean.setStatus(2);
    	// Orientation 0 marks the record as isMyself 0; any other value marks it as 1.
    	if (chatStatusEvent.getOrientation() == 0) {
    		sendBean.setIsMyself(0);
    	} else {
    		sendBean.setIsMyself(1);
    	}
    	// 按通话类型设置推送文案
    	if (chatStatusEvent.isVideoCall()) {
    		sendBean.setPushInfo("[视频通话]");
    	} else {
    		sendBean.setPushInfo("[语音通话]");
    	}
		sendBean.setSessionId(chatStatusEvent.getSessionID());
    	messages.add(sendBean);
    	// No msgCanSendCheck runs on this path, so mIsCanSend is whatever the last check or
    	// sendEmptyVoice left, and true if neither has run.
    	if (mIsCanSend) {
    		if (TextUtils.isEmpty(mToUserId)) {
    			setChatUserId();
    		}
			sendBean.setToClientId(mToUserId);
    		// A new record is saved to the call-message store and the session list only when the
    		// caller asks for it and the event's taker differs from the event's own feed id.
    		if (isCanSend && !chatStatusEvent.getTaker().equals(chatStatusEvent.getMyFeedId())) {
    			ChatVideoMsgDBHelper.getInstance().saveChatMsgToDB(chatStatusEvent.getSessionID(), sendBean.getMsgId(), sendBean);
    			new BusinessNoticeModel().addSession(sendBean);
    		} else {
    			// 沿用该会话最后一条消息的MsgId
    			List<CTNMessage> sessionMessages = ChatVideoMsgDBHelper.getInstance().queryMsgBySession(chatStatusEvent.getSessionID());
    			// Otherwise the message takes the id of the newest stored record of the same call
    			// session; with no stored records it keeps its own new id.
    			if (sessionMessages != null && sessionMessages.size() > 0) {
        			sendBean.setMsgId(sessionMessages.get(sessionMessages.size() - 1).getMsgId());
    			}
    		}
    	}
    	
    	return messages;
    }
    
    /**
     * 视频通话协议消息构造
     * @param messageBody
     * @param chatStatusEvent
     * @return
     */
    private TNMessage.Builder buildTNMessage(MessageBody messageBody, ChatStatusEvent chatStatusEvent) {
    	TNMessage.Builder builder = null;
    	// Addressing follows the event's type and feed ids, but the type 52 branch still needs
    	// mToUserId from setSendInfo.
    	if (chatStatusEvent.getType() == 52) {
    		builder = new TNMessage.Builder(chatStatusEvent.getMyFeedId(), chatStatusEvent.getTaker(), mToUserId);
    	} else {
    		builder = new TNMessage.Builder(chatStatusEvent.getMyFeedId(), chatStatusEvent.getTaker());
    	}
		builder.content(messageBody);
		return builder;
    }
    
   /**
     * 设置消息的基本信息
     * @param builder：要发送的消息构建器
     * @param chatStatusEvent：通话状态
     */
	private TNMessage setVideoGEContentAndSendMsg(TNMessage.Builder builder, ChatStatusEvent chatStatusEvent) {
		// The sender name is looked up from the event's feed id, not from mMyFeedId.
		String senderName = MessageModel.getInstance().getFeedByColumnName(chatStatusEvent.getMyFeedId(), FeedDao.Properties.Title.columnName);
		if (!TextUtils.isEmpty(senderName)) {
			builder.senderName(senderName);
		}
		builder.push(mIsPush);
		TNMessage sendBean = builder.build();
    	
    	// 设置消息状态
    	sendBean.setSendStatus(2);
    	sendBean.setFeedId(chatStatusEvent.getMyFeedId());
    	sendBean.setMyFeedId(chatStatusEvent.getMyFeedId());
    	sendBean.setTalker(chatStatusEvent.getTaker());
    	sendBean.setTimestamp(System.currentTimeMillis() / 1000L);
    	sendBean.setType(chatStatusEvent.getType());
    	
    	return sendBean;
    }
    
    /*================群视频通话文本发送================*/
    public List<CTNMessage> sendGroupVideoText(ChatStatusEvent chatStatusEvent, boolean isCanSend) {
    	if (chatStatusEvent == null) {
    		return null;
    	}
    	TNMessage.Builder builder = builderGroupChatVideoText(chatStatusEvent);
    	if (builder == null) {
    		return null;
    	}
    	return handleGroupMessage(builder, chatStatusEvent, isCanSend);
    }
    
    /**
     * 互动消息体构建
     * @param chatStatusEvent：通话状态
     * @return 文本消息体
     */
    private TNMessage.Builder builderGroupChatVideoText(ChatStatusEvent chatStatusEvent) {
    	// Group call records use a notice body rather than the call-text body of the one-to-one
    	// path.
    	if (TextUtils.isEmpty(chatStatusEvent.getChatStatusTxt())) {
    		return null;
    	}
    	
    	ToonBizBody.IMNoticeBody msgBody = new ToonBizBody.IMNoticeBody();
    	msgBody.setText(chatStatusEvent.getChatStatusTxt());
    	
    	return buildTNMessage(msgBody, chatStatusEvent);
    }
    
    /**
     * 处理各种消息类型的消息发送
     * @param messageBuilder：构建好的消息体
     */
    private List<CTNMessage> handleGroupMessage(TNMessage.Builder messageBuilder, ChatStatusEvent chatStatusEvent, boolean isCanSend) {
    	if (messageBuilder == null) {
    		return null;
    	}
    	List<CTNMessage> messages = new ArrayList<CTNMessage>();
    	CTNMessage sendBean = setVideoGEContentAndSendMsg(messageBuilder, chatStatusEvent);
    	sendBean.setStatus(2);
    	// The session id is the event's taker id, whereas the one-to-one path uses the event's
    	// session id.
    	sendBean.setSessionId(chatStatusEvent.getTaker());
		sendBean.setPushInfo(chatStatusEvent.getChatStatusTxt());
		sendBean.setImitate(true);
    	messages.add(sendBean);
    	// Follows the same mIsCanSend rule as the one-to-one path, but the record is stored
    	// whenever isCanSend is true, with no taker comparison.
    	if (mIsCanSend) {
    		if (TextUtils.isEmpty(mToUserId)) {
    			setChatUserId();
    		}
			sendBean.setToClientId(mToUserId);
    		if (isCanSend) {
    			ChatVideoMsgDBHelper.getInstance().saveChatMsgToDB(sendBean.getSessionId(), sendBean.getMsgId(), sendBean);
    			new BusinessNoticeModel().addSession(sendBean);
    		} else {
    			// 沿用该会话最后一条消息的MsgId
    			List<CTNMessage> sessionMessages = ChatVideoMsgDBHelper.getInstance().queryMsgBySession(sendBean.getSessionId());
    			if (sessionMessages != null && sessionMessages.size() > 0) {
        			sendBean.setMsgId(sessionMessages.get(sessionMessages.size() - 1).getMsgId());
    			}
    		}
    	}
    	
    	return messages;
    }
    
    //===========================图片消息发送===========================//
    
    /**
     * 消息的发送
     * @param imgPaths：要发送的图片路径列表
     */
	public List<CTNMessage> sendImgs(List<String> imgPaths, boolean isOriginalImg) {
    	if (imgPaths == null || imgPaths.size() == 0) {
    		return null;
    	}
    	// One permission check covers the whole batch; handleMessage is then called with false so
    	// that it reuses this result.
    	msgCanSendCheck();
		List<CTNMessage> resultList = new ArrayList<CTNMessage>();
		List<CTNMessage> requestList = new ArrayList<CTNMessage>();
    	TNMessage.Builder builder = null;
		for (String imgUrl : imgPaths) {
    		// Zero dimensions and no original path make buildChatImg measure the local file.
    		MessageBody msgBody = buildChatImg(imgUrl, null, 0, 0, isOriginalImg);
			builder = buildTNMessage(msgBody);
			// Each call returns one message, or two when blocked. Example: three images while
			// blocked give six results and no network send; while allowed they give three results
			// and three sends.
			List<CTNMessage> list = handleMessage(builder, false);
			resultList.addAll(list);
			// Only the first entry, the real message, is queued for sending, so notices stay
			// local.
			requestList.add(list.get(0));
    	}
		if (mIsCanSend) {
			sendMessages(requestList);
    	}
    	return resultList;
    }
    
    /**
     * 图片消息体的构建
     * @param imgLocalPath：本地图片路径
     * @param originalImgPath原图路径
     * @param imgW：图片宽度
     * @param imgH：图片高度
     * @return 图片消息体
     */
	private MessageBody buildChatImg(String imgLocalPath, String originalImgPath, int imgW, int imgH, boolean isOriginalImg) {

		// GIF files become GIF bodies, and all the image fields below are skipped.
		if (ChatUtils.getInstance().isGif(imgLocalPath)) {
			return buildChatGif(imgLocalPath);
		}

		CommonBody.ImageBody imageBody = new CommonBody.ImageBody();
    	
    	if (!TextUtils.isEmpty(imgLocalPath)) {
    		imageBody.setImagePath(imgLocalPath);
    	}
    	
    	if (!TextUtils.isEmpty(originalImgPath)) {
			imageBody.setBigImagePath(originalImgPath);
    	}
    	
    	imageBody.setOriginal(isOriginalImg);
    	
		if (!TextUtils.isEmpty(imgLocalPath)
        		&& new File(imgLocalPath).exists()) {
			// The file size in bytes, cast to int, is set only when the file exists.
			imageBody.setSize((int) new File(imgLocalPath).length());
    	}
    	
		// Given dimensions win only when both are positive; otherwise the size is read from the
		// original image if one is given, else from the local path. Example: 0 x 480 is ignored
		// and the file is measured.
		if (imgW > 0 && imgH > 0) {
			imageBody.setW(imgW);
			imageBody.setH(imgH);
		} else if (!TextUtils.isEmpty(originalImgPath)
				|| !TextUtils.isEmpty(imgLocalPath)) {
    		
			int[] imgSize = ChatUtils.getInstance().getImageSize(TextUtils.isEmpty(originalImgPath) ? imgLocalPath : originalImgPath);
			imageBody.setW(imgSize[0]);
			imageBody.setH(imgSize[1]);
    	}
		imageBody.setPicFormat(1);

		return imageBody;

	}
    
    /**
     * @param list：发送的消息列表
     */
	private void sendMessages(List<CTNMessage> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		// The list is emitted on a computation thread, and each message is handed to the send
		// model on the Android main thread in list order; errors reach the empty onError and are
		// dropped.
		Observable.from(list)
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CTNMessage>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(CTNMessage chatMessageBean) {
						mSendModel.sendMessage((TNMessage) chatMessageBean);
					}
				});
    }
    
    //===========================动画表情消息的发送===========================//
    
    /**
     * @param gifLocalPath：动画表情本地路径
     * @return 动画表情消息体
     */
    private CommonBody.GifBody buildChatGif(String gifLocalPath) {
    	// An empty path returns null, which the body overload of handleMessage turns into a null
    	// result.
    	if (TextUtils.isEmpty(gifLocalPath)) {
    		return null;
    	}
    	CommonBody.GifBody msgBody = new CommonBody.GifBody();
    	msgBody.setLocalPath(gifLocalPath);
    	msgBody.setDesc("动画表情");
    	return msgBody;
    }

    //===========================语音消息的发送===========================//
    
    /**
     * 语音消息的发送
     * @param voiceLocalPath：语音路径
     * @param voiceSec:语音时长
     * @return 发送结果(if not failed)
     */
    public List<CTNMessage> sendVoice(String voiceLocalPath, int voiceSec) {
    	MessageBody msgBody = buildChatVoice(voiceLocalPath, voiceSec);
    	return handleMessage(msgBody);
    }
    
    /**
     * 各种消息类型的消息发送
     * @param msgBody：消息体
     * @return 发送结果(if not failed)
     */
    private List<CTNMessage> handleMessage(MessageBody msgBody) {
    	// A null body returns null before any check or build.
    	if (msgBody == null) {
    		return null;
    	}
    	TNMessage.Builder builder = buildTNMessage(msgBody);
    	return handleMessage(builder, true);
	}
    
    /**
     * 语音消息体的构建
     * @param voiceLocalPath：语音路径
     * @param voiceSec：语音时长
     * @return 语音消息体
     */
    private CommonBody.VoiceBody buildChatVoice(String voiceLocalPath, int voiceSec) {
    	// Created lazily and then kept. The path is overwritten only when a non-empty one is
    	// given, so a later call with an empty path reuses the previous file path.
    	if (mVoiceInfo == null) {
    		mVoiceInfo = new CommonBody.VoiceBody();
    	}
    	
    	if (!TextUtils.isEmpty(voiceLocalPath)) {
    		mVoiceInfo.setLocalPath(voiceLocalPath);
    	}
    	
    	mVoiceInfo.setTime(voiceSec);
    	mVoiceInfo.setStatus(3);
    	
    	return mVoiceInfo;
    }
    
    /**
     * @return 发送空语音消息
     */
    public CTNMessage sendEmptyVoice() {
    	// Forces mIsCanSend to true so the placeholder is stamped with status 1, and the flag
    	// stays true for later sends until the next check. The returned message is neither sent
    	// nor saved here.
    	mIsCanSend = true;
		mVoiceInfo = new CommonBody.VoiceBody();
    	mVoiceInfo.setStatus(2);
    	TNMessage.Builder builder = buildTNMessage(mVoiceInfo);
    	return setGEContentAndSendMsg(builder);
    }
    
    /*================富文本、名片、收藏、位置、 发送================*/
    public List<CTNMessage> sendRichText(ChatRichTextBean packet) {
    	if (packet == null) {
    		return null;
    	}
    	return handleMessage(buildChatRichText(packet));
    }
    
    private ToonBizBody.RedPacketBody buildChatRichText(ChatRichTextBean packet) {
    	if (packet == null) {
    		return null;
    	}
    	// Only non-empty fields are copied; the rest keep the body's defaults.
    	ToonBizBody.RedPacketBody richtextBean = new ToonBizBody.RedPacketBody();
    	if (!TextUtils.isEmpty(packet.getTitle())) {
    		richtextBean.setTitle(packet.getTitle());
    	}
    	if (!TextUtils.isEmpty(packet.getIconUrl())) {
    		richtextBean.setIconUrl(packet.getIconUrl());
    	}
    	if (!TextUtils.isEmpty(packet.getBgColor())) {
    		richtextBean.setBgColor(packet.getBgColor());
    	}
    	if (!TextUtils.isEmpty(packet.getName())) {
    		richtextBean.setName(packet.getName());
    	}
    	if (!TextUtils.isEmpty(packet.getSubTitle())) {
    		richtextBean.setSubTitle(packet.getSubTitle());
    	}
    	if (!TextUtils.isEmpty(packet.getUrl())) {
    		richtextBean.setUrl(packet.getUrl());
    	}
    	
    	return richtextBean;
    }
    
    public List<CTNMessage> sendRecommend(TNPFeed contactBean) {
    	if (contactBean == null) {
    		return null;
    	}
    	return handleMessage(buildChatRecommend(contactBean));
    }
    
    private ToonBizBody.RecommendBody buildChatRecommend(TNPFeed contactBean) {
    	if (contactBean == null) {
    		return null;
    	}
    	
    	// The avatar id goes into the url field, the title into nick and the subtitle into desc.
    	ToonBizBody.RecommendBody recommendBean = new ToonBizBody.RecommendBody();
    	if (!TextUtils.isEmpty(contactBean.getFeedId())) {
    		recommendBean.setFeedId(contactBean.getFeedId());
    	}
    	if (!TextUtils.isEmpty(contactBean.getAvatarId())) {
    		recommendBean.setUrl(contactBean.getAvatarId());
    	}
    	if (!TextUtils.isEmpty(contactBean.getTitle())) {
    		recommendBean.setNick(contactBean.getTitle());
    	}
    	if (!TextUtils.isEmpty(contactBean.getSubtitle())) {
    		recommendBean.setDesc(contactBean.getSubtitle());
    	}
    	
    	return recommendBean;
    }
    
    public List<CTNMessage> sendLocation(PluginMapLocationBean pluginMapLocationBean) {
    	if (pluginMapLocationBean == null) {
    		return null;
    	}
    	return handleMessage(buildChatLocation(pluginMapLocationBean));
    }
    
    private CommonBody.LocationBody buildChatLocation(PluginMapLocationBean bean) {
    	if (bean == null) {
    		return null;
    	}
    	
    	CommonBody.LocationBody locationBean = new CommonBody.LocationBody();
    	
    	// One URL serves as both the main and the large image, and the thumbnail URL is derived
    	// from it by ChatUtils.
    	if (!TextUtils.isEmpty(bean.getUrl())) {
    		locationBean.setUrl(bean.getUrl());
			locationBean.setBigImageUrl(bean.getUrl());
    		String thumbUrl = ChatUtils.getInstance().getImgThumbUrl(bean.getUrl());
			locationBean.setThumbImageUrl(thumbUrl);
    	}
    	if (!TextUtils.isEmpty(bean.getContent())) {
    		locationBean.setDesc(bean.getContent());
    	}
    	// Coordinates and title are copied with no emptiness check.
    	locationBean.setLat(bean.getLatitude());
    	locationBean.setLon(bean.getLongitude());
    	locationBean.setTitle(bean.getLocation());
    	return locationBean;
    }
    
    public List<CTNMessage> sendCollect(TNPUserCollection collectBean) {
    	if (collectBean == null) {
    		return null;
    	}
    	return handleMessage(buildChatCollect(collectBean));
    }
    
    private ToonBizBody.CollectBody buildChatCollect(TNPUserCollection collectBean) {
    	if (collectBean == null) {
    		return null;
    	}
    	
    	// The subtitle becomes the content, the avatar id the url and the feed id the favorite id.
    	ToonBizBody.CollectBody msgBody = new ToonBizBody.CollectBody();
    	if (!TextUtils.isEmpty(collectBean.getTitle())) {
    		msgBody.setTitle(collectBean.getTitle());
    	}
    	if (!TextUtils.isEmpty(collectBean.getSubtitle())) {
    		msgBody.setContent(collectBean.getSubtitle());
    	}
    	if (!TextUtils.isEmpty(collectBean.getAvatarId())) {
    		msgBody.setUrl(collectBean.getAvatarId());
    	}
    	if (!TextUtils.isEmpty(collectBean.getFeedId())) {
    		msgBody.setFavId(collectBean.getFeedId());
    	}
    	
    	return msgBody;
    }
    
    public List<CTNMessage> sendGif(EmojiItem emojiBean) {
    	if (emojiBean == null) {
    		return null;
    	}
    	
    	CommonBody.GifBody msgBody = buildChatGif(emojiBean);
    	return handleMessage(msgBody);
    }
    
    private CommonBody.GifBody buildChatGif(EmojiItem bean) {
    	if (bean == null) {
    		return null;
    	}
    	
    	CommonBody.GifBody msgBody = new CommonBody.GifBody();
    	// The animated variant is preferred. Only when its text is empty are the static icon text
    	// and URL used, and the icon text is set even if it is empty too.
    	if (!TextUtils.isEmpty(bean.getEmojiGif())) {
    		msgBody.setText(bean.getEmojiGif());
    		if (!TextUtils.isEmpty(bean.getEmojiGifUrl())) {
        		msgBody.setUrl(bean.getEmojiGifUrl());
    		}
    	} else {
    		msgBody.setText(bean.getEmojiIcon());
    		if (!TextUtils.isEmpty(bean.getEmojiIconUrl())) {
        		msgBody.setUrl(bean.getEmojiIconUrl());
    		}
    	}
    	if (!TextUtils.isEmpty(bean.getEmojiPackId())) {
    		msgBody.setFbId(bean.getEmojiPackId());
    	}
    	if (!TextUtils.isEmpty(bean.getEmojiDesc())) {
    		msgBody.setDesc(bean.getEmojiDesc());
    	}
    	
    	return msgBody;
    }
    
    //===========================视频消息的发送===========================//
    public List<CTNMessage> sendVideo(String videoPath, int videoTime, int width, int height) {
    	// The video size always starts at 0 here.
    	CommonBody.VideoBody msgBody = buildChatVideo(videoPath, videoTime, 0, width, height);
    	return handleMessage(msgBody);
    }
    
    private CommonBody.VideoBody buildChatVideo(String videoPath, int videoTime, int videoSize, int width, int height) {
    	CommonBody.VideoBody msgBody = new CommonBody.VideoBody();
    	if (!TextUtils.isEmpty(videoPath)) {
    		msgBody.setVideoLocalPath(videoPath);
    	}
    	msgBody.setVideoPicWidth(width);
    	msgBody.setVideoPicHeight(height);
    	msgBody.setVideoLen(videoTime);
    	msgBody.setVideoNowSize(videoSize);
    	// 本地文件存在时为2，否则为0
    	if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
    		msgBody.setStatus(2);
    	} else {
    		msgBody.setStatus(0);
    	}
    	return msgBody;
    }
    
    //=========================特殊消息协议===========================//
    
    /**
     * 撤回消息
     * @param sessionId 会话ID
     * @param chatMessage 要撤回的消息
     */
	public void sendOperateMessage(String sessionId, CTNMessage chatMessage) {
		if (chatMessage == null) {
			return;
		}
		// Revoking passes through the same permission check as sending; when it fails nothing is
		// sent and no notice is produced.
		msgCanSendCheck();
		if (mIsCanSend && !TextUtils.isEmpty(chatMessage.getMyFeedId())) {
			// The display name is looked up from the message's own feed id, not from mMyFeedId.
			String alterName = MessageModel.getInstance().getFeedByColumnName(chatMessage.getMyFeedId(),
					FeedDao.Properties.Title.columnName);
			mSendModel.revokeMessage(sessionId, chatMessage.getMsgId(), chatMessage.getMyFeedId(), alterName);
		}
	}
    
    /**
     * 发送音视频通话的操作消息
     * @param ext 操作内容
     * @param pushInfo 推送文案
     */
	public void sendCallVideo(String ext, String pushInfo) {
		IMLog.log_d(TAG, "send call operation:" + ext);
		// 单聊时去掉用户ID的"us_"前缀
		if (mChatType == 52 && mToUserId.startsWith("us_")) {
			// The stripped id is written back to mToUserId and stays stripped for later sends; for
			// example "us_42" becomes "42".
			mToUserId = mToUserId.substring("us_".length());
		}
		// For type 52 the target is the talker feed id plus the user id; other types use mToUserId
		// for both.
		TNMessage ctnMessage = new TNMessage.Builder(mMyFeedId, mChatType == 52 ? mTalkerId : mToUserId, mToUserId)
				.build();
		// Operation messages get type 62 in type 52 chats and 63 otherwise, with catalog 11. A
		// JSONException from the ext string is logged and the message is not sent.
		ctnMessage.setType(mChatType == 52 ? 62 : 63);
		ctnMessage.setTimestamp(System.currentTimeMillis() / 1000L);
		ctnMessage.setCatalogId(11);
		try {
			ChatManager.getInstance().sendOperationMessage(ctnMessage, ext);
		} catch (JSONException e) {
			e.printStackTrace();
			IMLog.log_e(TAG, e, "sendOperationMessage invalid format");
		}
	}
    
    //===========================已有消息的重发===========================//
    
    /**
     * 重新发送已有的消息
     * @param bean 要发送的消息
     * @return 发送结果(if not failed)
     */
	public List<CTNMessage> sendMessage(CTNMessage bean) {
		List<CTNMessage> list = null;
		// A message without a body cannot be rebuilt, so null is returned.
		if (bean == null || bean.getMsgBody() == null) {
			IMLog.log_e(TAG, "buildSendMessage bean is null");
			return list;
		}
		// Built from the existing message before the switch; the image and file branches may
		// discard it and build a new message instead.
		TNMessage.Builder builder = buildTNMessage(bean);
		switch (bean.getContentType()) {
		case 2:
			// Drops the cached voice body so the next recording starts fresh; the resend then
			// continues to the common path below.
			clearEmptyVoice();
			break;
		case 3: {
			CommonBody.ImageBody imageBody = (CommonBody.ImageBody) bean.getMsgBody();
			// Content type 3 carries an image body, and an image with no URL is rebuilt as a new
			// message from its local and large paths.
			if (imageBody != null) {
				// 未上传的图片重新构建发送
				list = TextUtils.isEmpty(imageBody.getUrl())
						? sendImg(imageBody.getImagePath(), imageBody.getBigImagePath(), imageBody.getW(),
								imageBody.getH(), imageBody.isOriginal())
						: handleMessage(builder, true);
			}
			return list;
			}
		case 14: {
			CommonBody.FileBody fileBody = (CommonBody.FileBody) bean.getMsgBody();
			if (fileBody != null) {
				// 未上传的文件重新构建发送
				if (TextUtils.isEmpty(fileBody.getUrl())) {
					// A file with no URL is rebuilt through sendFiles, which runs its own check
					// and batch send.
					List<CommonBody.FileBody> bodies = new ArrayList<CommonBody.FileBody>();
					bodies.add(fileBody);
					return sendFiles(bodies);
				}
				list = handleMessage(builder, true);
			}
			return list;
			}
		default:
			break;
		}
		// All other types, and type 2 after the voice reset, are resent through the checked path.
		list = handleMessage(builder, true);
		return list;
	}
    
	private TNMessage.Builder buildTNMessage(CTNMessage message) {
		// Starts from the stored message and addresses it again with the current conversation ids.
		TNMessage.Builder builder = new TNMessage.Builder(message);
		if (mChatType == 52) {
			builder.buildSingleMessage(mMyFeedId, mTalkerId, mToUserId);
		} else {
			builder.buildGroupMessage(mMyFeedId, mToUserId);
		}
		builder.content(message.getMsgBody());
		return builder;
	}
    
	public List<CTNMessage> sendImg(String imgLocalPath, String imgBigPath, int imgW, int imgH, boolean isOriginal) {
		MessageBody msgBody = buildChatImg(imgLocalPath, imgBigPath, imgW, imgH, isOriginal);
		return handleMessage(msgBody);
	}
    
    //===========================文件消息的发送===========================//
    public List<CTNMessage> sendFiles(List<CommonBody.FileBody> fileBeans) {
    	if (fileBeans == null || fileBeans.size() == 0) {
    		return null;
    	}
		// One check covers all the files, as in sendImgs.
		msgCanSendCheck();
    	List<CTNMessage> resultList = new ArrayList<CTNMessage>();
		List<CTNMessage> requestList = new ArrayList<CTNMessage>();
    	for (CommonBody.FileBody fileBean : fileBeans) {
    		CommonBody.FileBody msgBody = buildChatFile(fileBean);
    		TNMessage.Builder builder = buildTNMessage(msgBody);
    		List<CTNMessage> list = handleMessage(builder, false);
			resultList.addAll(list);
			requestList.add(list.get(0));
    	}
    	if (mIsCanSend) {
    		sendMessages(requestList);
    	}
    	return resultList;
    }
    
    /**
     * 清空或是重置聊天列表中的语音消息
     */
    public void clearEmptyVoice() {
    	if (mVoiceInfo != null) {
    		mVoiceInfo = null;
    	}
    }
    
    private CommonBody.FileBody buildChatFile(CommonBody.FileBody fileBean) {
    	if (fileBean == null) {
    		return null;
    	}
    	// The passed body is marked with status 2 in place and returned as is, so the caller's
    	// object changes too.
    	fileBean.setStatus(2);
    	
		return fileBean;
    }
}

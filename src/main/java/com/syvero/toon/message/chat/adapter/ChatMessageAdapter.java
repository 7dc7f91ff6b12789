package com.syvero.toon.message.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.tangxiaolv.router.Resolve;
import com.toon.im.R;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.body.NoticeBody;
import com.toon.tnim.body.ToonBizBody;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of a chat, one row each: sender, time, content as text or a placeholder picture,
 * send status. Taps, long presses and the row's marks go to the chat's presenter.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.Holder> {

    private final List<CTNMessage> mMessages = new ArrayList<>();
    private final ChatBaseContract.Presenter mPresenter;
    private String mUnreadMsgId;

    public ChatMessageAdapter(ChatBaseContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public List<CTNMessage> getMessages() {
        return mMessages;
    }

    public void setMessages(List<CTNMessage> messages) {
        mMessages.clear();
        if (messages != null) {
            mMessages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    public void addFirst(List<CTNMessage> messages) {
        mMessages.addAll(0, messages);
        notifyItemRangeInserted(0, messages.size());
    }

    /** Adds the message, or puts it in place of the one with its id. */
    public void add(CTNMessage message) {
        int position = indexOf(message.getMsgId());
        if (position < 0) {
            mMessages.add(message);
            notifyItemInserted(mMessages.size() - 1);
        } else {
            mMessages.set(position, message);
            notifyItemChanged(position);
        }
    }

    public void update(CTNMessage message) {
        int position = indexOf(message.getMsgId());
        if (position >= 0) {
            mMessages.set(position, message);
            notifyItemChanged(position);
        }
    }

    public void remove(String msgId) {
        int position = indexOf(msgId);
        if (position >= 0) {
            mMessages.remove(position);
            notifyItemRemoved(position);
        }
    }

    public int indexOf(String msgId) {
        for (int i = 0; i < mMessages.size(); i++) {
            if (TextUtils.equals(mMessages.get(i).getMsgId(), msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** The "new messages" line goes above this message. */
    public void setUnreadMsgId(String msgId) {
        mUnreadMsgId = msgId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final CTNMessage message = mMessages.get(position);
        Context context = holder.itemView.getContext();
        MessageBody body = message.getMsgBody();
        holder.unreadLine.setVisibility(TextUtils.equals(message.getMsgId(), mUnreadMsgId) ? View.VISIBLE : View.GONE);
        holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getTimestamp() * 1000)));
        String notice = body instanceof ToonBizBody.IMNoticeBody ? ((ToonBizBody.IMNoticeBody) body).getText()
                : body instanceof NoticeBody ? context.getString(R.string.chat_relation_notice) : null;
        holder.notice.setVisibility(notice != null ? View.VISIBLE : View.GONE);
        holder.row.setVisibility(notice != null ? View.GONE : View.VISIBLE);
        holder.notice.setText(notice);
        holder.notice.setOnClickListener(body instanceof NoticeBody ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.handRelationAction((NoticeBody) message.getMsgBody(), true);
            }
        } : null);
        if (notice != null) {
            return;
        }
        boolean mine = message.isMyMsg() == 1;
        // my messages on the right, the avatar last
        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.row.removeView(holder.avatar);
        holder.row.addView(holder.avatar, mine ? holder.row.getChildCount() : 0);
        holder.name.setText(senderName(message));
        String text = text(context, message);
        holder.content.setVisibility(text != null ? View.VISIBLE : View.GONE);
        holder.content.setText(text);
        holder.content.setBackgroundResource(mine ? R.color.chat_bubble_mine : R.color.row_bg);
        int type = message.getContentType();
        holder.picture.setVisibility(type == 3 || type == 6 || type == 10 ? View.VISIBLE : View.GONE);
        holder.status.setVisibility(mine && (message.getSendStatus() == 1 || message.getSendStatus() == 3) ? View.VISIBLE : View.GONE);
        holder.status.setText(message.getSendStatus() == 3 ? R.string.chat_send_fail : R.string.chat_sending);
        holder.status.setTextColor(context.getResources().getColor(message.getSendStatus() == 3 ? R.color.chat_send_fail : R.color.row_sub_text));
        final boolean uploading = type == 14 && mine && message.getSendStatus() == 1;
        boolean downloading = type == 14 && ((CommonBody.FileBody) body).getStatus() == 1;
        holder.cancel.setVisibility(uploading || downloading ? View.VISIBLE : View.GONE);

        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(message, v);
            }
        };
        View.OnLongClickListener menu = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v.getContext(), message);
                return true;
            }
        };
        holder.content.setOnClickListener(open);
        holder.picture.setOnClickListener(open);
        holder.content.setOnLongClickListener(menu);
        holder.picture.setOnLongClickListener(menu);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onGoFrame(message.getFeedId());
            }
        });
        holder.avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onMessageHeadLongClick(message.getFeedId());
                return true;
            }
        });
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getSendStatus() == 3) {
                    mPresenter.onReSendChatMessage(message);
                }
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploading) {
                    mPresenter.onCancelSendFile(message);
                } else {
                    mPresenter.onCancelDownloadFile(message);
                }
            }
        });
    }

    private static String senderName(CTNMessage message) {
        TNPFeed feed = MessageModel.getInstance().getFeedByFeedId(message.getFeedId());
        return feed != null ? feed.getTitle() : message.getFeedId();
    }

    /** The content as text, or null when a picture shows it. */
    private static String text(Context context, CTNMessage message) {
        MessageBody body = message.getMsgBody();
        switch (message.getContentType()) {
            case 1:
                return ((CommonBody.TextBody) body).getText();
            case 2:
                CommonBody.VoiceBody voice = (CommonBody.VoiceBody) body;
                return voice.getStatus() == 2 ? context.getString(R.string.chat_recording)
                        : context.getString(voice.getStatus() == 1 ? R.string.chat_voice_playing : R.string.chat_voice, voice.getTime());
            case 3:
            case 6:
                return null;
            case 4:
                return context.getString(R.string.chat_card_text, field(body, "title"));
            case 5:
                return context.getString(R.string.chat_location, field(body, "title"));
            case 8:
                return context.getString(R.string.chat_red_packet, field(body, "title"));
            case 9:
                return context.getString(R.string.chat_collect, field(body, "title"));
            case 10:
                return context.getString(R.string.chat_video, field(body, "videoLen"));
            case 14:
                return context.getString(R.string.chat_file, field(body, "desc"));
            case 15:
                return ((CommonBody.VideoTextBody) body).getText();
            case 21:
                return context.getString(R.string.chat_recommend, field(body, "nick"));
            default:
                return context.getString(R.string.chat_not_support_message);
        }
    }

    /** A field of the body's content JSON, empty when it has none. */
    private static String field(MessageBody body, String name) {
        JsonElement value = new Gson().fromJson(body.formatBody(), JsonObject.class).get(name);
        return value == null ? "" : value.getAsString();
    }

    /** A tap on the content opens it by its content type. */
    private void open(CTNMessage message, View view) {
        switch (message.getContentType()) {
            case 2:
                mPresenter.onPlayVoice(message);
                break;
            case 3:
                mPresenter.onGoBigImg(view, message);
                break;
            case 4:
            case 21:
                mPresenter.onGoFrame(field(message.getMsgBody(), "feedId"));
                break;
            case 5:
                mPresenter.onGoLocation(message);
                break;
            case 8:
                mPresenter.onGoToonProtocal(field(message.getMsgBody(), "url"));
                break;
            case 9:
                mPresenter.onGoUrl(message);
                break;
            case 10:
                mPresenter.onGoVideoPlay(message, view, false);
                break;
            case 14:
                mPresenter.onGoFileShow(message);
                break;
            default:
                break;
        }
    }

    /** The long-press menu: copy (text), delete, revoke (own, sent), forward, collect, more. */
    private void showMenu(Context context, final CTNMessage message) {
        mPresenter.onMessageLongClick(message);
        final List<Integer> actions = new ArrayList<>();
        if (message.getContentType() == 1) {
            actions.add(R.string.chat_menu_copy);
        }
        actions.add(R.string.delete);
        if (message.isMyMsg() == 1 && message.getSendStatus() == 2) {
            actions.add(R.string.chat_menu_revoke);
        }
        actions.add(R.string.chat_menu_forward);
        actions.add(R.string.chat_menu_collect);
        actions.add(R.string.chat_menu_more);
        List<String> names = new ArrayList<>();
        for (int action : actions) {
            names.add(context.getString(action));
        }
        MessageModel.getInstance().showOperateDialog(context, names, null, 1, false, new Resolve<Integer>() {
            @Override
            public void call(Integer result) {
                if (result == null || result < 0) {
                    return;
                }
                int action = actions.get(result);
                if (action == R.string.chat_menu_copy) {
                    mPresenter.onCopyChatMessage(message);
                } else if (action == R.string.delete) {
                    mPresenter.onDeleteMessage(message);
                } else if (action == R.string.chat_menu_revoke) {
                    mPresenter.onRevokeMessage(message);
                } else if (action == R.string.chat_menu_forward) {
                    mPresenter.onRelayMessage(message);
                } else if (action == R.string.chat_menu_collect) {
                    mPresenter.onCollectMessage(message);
                } else {
                    mPresenter.onMessageManyClick(message);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView unreadLine, time, notice, name, content, status, cancel;
        final LinearLayout row;
        final ImageView avatar, picture;

        Holder(View view) {
            super(view);
            unreadLine = (TextView) view.findViewById(R.id.chat_item_unread_line);
            time = (TextView) view.findViewById(R.id.chat_item_time);
            notice = (TextView) view.findViewById(R.id.chat_item_notice);
            row = (LinearLayout) view.findViewById(R.id.chat_item_row);
            avatar = (ImageView) view.findViewById(R.id.chat_item_avatar);
            name = (TextView) view.findViewById(R.id.chat_item_name);
            content = (TextView) view.findViewById(R.id.chat_item_content);
            picture = (ImageView) view.findViewById(R.id.chat_item_picture);
            status = (TextView) view.findViewById(R.id.chat_item_status);
            cancel = (TextView) view.findViewById(R.id.chat_item_cancel);
        }
    }
}

/*
 * Keeps its own list of the chat's messages and binds each one to an item_chat_message row. A row
 * is either a notice (an IM notice body's text, or the relation notice string) or a message row. A
 * message row is laid out left or right by sender, with the name from the feed cache, the time,
 * text or picture content, a send status and, for files, a cancel button. add, update and remove
 * find messages by msgId with a linear scan and redraw the whole list. Clicks and long presses on
 * the row's parts reach the presenter through the Holder, which keeps the message last bound to
 * it.
 */
package com.syvero.toon.message.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.syvero.toon.message.utils.ChatAttachmentManager;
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
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of a chat, one row each: sender, time, content as text or a picture,
 * send status. Taps and long presses go to the chat's presenter.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.Holder> {

    /**
     * getMessages hands out this live list, so changes made through it show only after a notify
     * call.
     */
    private final List<CTNMessage> mMessages = new ArrayList<>();
    private final ChatBaseContract.Presenter mPresenter;
    /**
     * This is the msgId of the message that gets the unread line above it.
     */
    private String mUnreadMsgId;

    public ChatMessageAdapter(ChatBaseContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public List<CTNMessage> getMessages() {
        return mMessages;
    }

    public void setMessages(List<CTNMessage> messages) {
        mMessages.clear();
        // Passing null clears the list.
        if (messages != null) {
            mMessages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    public void addFirst(List<CTNMessage> messages) {
        // Meant for older history put above the current messages; ids are not checked here, unlike
        // in add().
        mMessages.addAll(0, messages);
        notifyDataSetChanged();
    }

    /** Adds the message, or puts it in place of the one with its id. */
    public void add(CTNMessage message) {
        // A new id is appended, and then update() finds it at the end and notifies. A known id is
        // not appended again, so update() replaces it in place and its position stays the same.
        if (indexOf(message.getMsgId()) < 0) {
            mMessages.add(message);
        }
        update(message);
    }

    public void update(CTNMessage message) {
        int position = indexOf(message.getMsgId());
        // An unknown id is ignored, and nothing is redrawn.
        if (position >= 0) {
            mMessages.set(position, message);
            notifyDataSetChanged();
        }
    }

    public void remove(String msgId) {
        int position = indexOf(msgId);
        if (position >= 0) {
            mMessages.remove(position);
            notifyDataSetChanged();
        }
    }

    public int indexOf(String msgId) {
        for (int i = 0; i < mMessages.size(); i++) {
            // Scans from the oldest message, and the first match wins. TextUtils.equals treats two
            // nulls as equal.
            if (TextUtils.equals(mMessages.get(i).getMsgId(), msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** The "new messages" line goes above this message. */
    public void setUnreadMsgId(String msgId) {
        mUnreadMsgId = msgId;
        // The whole list is redrawn, because both the old and the new marked rows must change.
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
    public void onBindViewHolder(Holder holder, int position) {
        // Every bind sets each view's shown and hidden state, because a recycled holder still
        // carries the previous message's state.
        CTNMessage message = mMessages.get(position);
        // The Holder's click handlers read this field, so they act on the message shown now.
        holder.message = message;
        Context context = holder.itemView.getContext();
        MessageBody body = message.getMsgBody();
        show(holder.find(R.id.chat_item_unread_line), TextUtils.equals(message.getMsgId(), mUnreadMsgId));
        // The timestamp is in seconds and is multiplied by 1000 for Date. It is shown as month-day
        // hour:minute, e.g. 03-05 14:07.
        holder.text(R.id.chat_item_time, new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getTimestamp() * 1000)));
        // IM notice bodies show their own text and relation notices show a fixed string; any other
        // body gives null and gets the message row.
        String notice = body instanceof ToonBizBody.IMNoticeBody ? ((ToonBizBody.IMNoticeBody) body).getText()
                : body instanceof NoticeBody ? context.getString(R.string.chat_relation_notice) : null;
        show(holder.text(R.id.chat_item_notice, notice), notice != null);
        LinearLayout row = (LinearLayout) holder.find(R.id.chat_item_row);
        show(row, notice == null);
        // Notice rows stop here; the hidden message row keeps whatever it last showed.
        if (notice != null) {
            return;
        }
        // my messages on the right, the avatar last
        boolean mine = message.isMyMsg() == 1;
        row.setGravity(mine ? Gravity.END : Gravity.START);
        View avatar = holder.find(R.id.chat_item_avatar);
        // The avatar is moved by taking it out and putting it back: as the last child for my
        // messages, as the first child for others.
        row.removeView(avatar);
        row.addView(avatar, mine ? row.getChildCount() : 0);
        TNPFeed feed = MessageModel.getInstance().getFeedByFeedId(message.getFeedId());
        // When the feed cache has no feed, the raw feed id is shown as the name.
        holder.text(R.id.chat_item_name, feed != null ? feed.getTitle() : message.getFeedId());
        String text = text(context, message);
        show(holder.text(R.id.chat_item_content, text), text != null);
        holder.find(R.id.chat_item_content).setBackgroundResource(mine ? R.color.chat_bubble_mine : R.color.row_bg);
        int type = message.getContentType();
        ImageView picture = (ImageView) holder.find(R.id.chat_item_picture);
        // Content types 3, 6 and 10 show the picture view; type 10 also gets a text label from
        // text().
        show(picture, type == 3 || type == 6 || type == 10);
        // the picture from its file (a pack's face has its path as the text)
        String path = type == 3 || type == 6 ? ChatAttachmentManager.attachment(body)[1] : null;
        // For type 6 with no attachment path, the body's text field is used as the path.
        // createFromPath returns null for a null path or an unreadable file, and the placeholder
        // is shown then.
        Drawable drawable = Drawable.createFromPath(type == 6 && path == null ? field(body, "text") : path);
        picture.setImageDrawable(drawable != null ? drawable : context.getResources().getDrawable(R.drawable.chat_picture_placeholder));
        int sendStatus = message.getSendStatus();
        // Status 3 means failed and gets the failure text and colour; any other status gets the
        // sending text.
        TextView status = holder.text(R.id.chat_item_status, context.getString(sendStatus == 3 ? R.string.chat_send_fail : R.string.chat_sending));
        status.setTextColor(context.getResources().getColor(sendStatus == 3 ? R.color.chat_send_fail : R.color.row_sub_text));
        // The status shows only on my messages: while sending (1), unless it is a voice that is
        // recording (2), or after failing (3). Example: my message with status 2 shows no status.
        show(status, mine && (sendStatus == 1 && voiceStatus(message) != 2 || sendStatus == 3));
        show(holder.find(R.id.chat_item_cancel), type == 14 && (mine && sendStatus == 1 || ((CommonBody.FileBody) body).getStatus() == 1));
    }

    /** A voice's status (1 playing, 2 recording), -1 for other messages. */
    public static int voiceStatus(CTNMessage message) {
        // Only type 2 bodies are cast to VoiceBody; every other type returns -1.
        return message.getContentType() == 2 ? ((CommonBody.VoiceBody) message.getMsgBody()).getStatus() : -1;
    }

    private static void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** The content as text (a label and a field for some types), or null when a picture shows it. */
    private static String text(Context context, CTNMessage message) {
        int type = message.getContentType();
        // This is the index into the three parallel label arrays, or -1 for types that have no
        // label.
        int label = LABEL_TYPES.indexOf(type);
        if (type == 2) {
            CommonBody.VoiceBody voice = (CommonBody.VoiceBody) message.getMsgBody();
            // A recording voice shows a fixed string; otherwise the voice's time goes into the
            // playing string or the idle string.
            return voice.getStatus() == 2 ? context.getString(R.string.chat_recording)
                    : context.getString(voice.getStatus() == 1 ? R.string.chat_voice_playing : R.string.chat_voice, voice.getTime());
        }
        // Types 1 and 15 are plain text from the body's text field. Types 3 and 6 return null, so
        // the content view hides. Example: type 8 is at index 2, so chat_red_packet is formatted
        // with the body's title field; type 7 is not in the list, so the unsupported text shows.
        return type == 1 || type == 15 ? field(message.getMsgBody(), "text") : type == 3 || type == 6 ? null
                : label < 0 ? context.getString(R.string.chat_not_support_message)
                : context.getString(LABELS[label], field(message.getMsgBody(), LABEL_FIELDS[label]));
    }

    /**
     * LABEL_TYPES, LABELS and LABEL_FIELDS are parallel: one index gives a content type, its
     * string and the body field put into that string, so the three must change together.
     */
    private static final List<Integer> LABEL_TYPES = Arrays.asList(4, 5, 8, 9, 10, 14, 21);
    private static final int[] LABELS = {R.string.chat_card_text, R.string.chat_location, R.string.chat_red_packet,
            R.string.chat_collect, R.string.chat_video, R.string.chat_file, R.string.chat_recommend};
    private static final String[] LABEL_FIELDS = {"title", "title", "title", "title", "videoLen", "desc", "nick"};

    /** A field of the body's content JSON, empty when it has none. */
    private static String field(MessageBody body, String name) {
        // Each call parses formatBody() into JSON again; a field missing from the JSON gives an
        // empty string.
        JsonElement value = new Gson().fromJson(body.formatBody(), JsonObject.class).get(name);
        return value == null ? "" : value.getAsString();
    }

    /** A tap on the content opens it by its content type. */
    private void open(CTNMessage message, View view) {
        // Types 4 and 21 open a frame by the body's feedId field, and type 8 opens the body's url
        // field. Any type without a case does nothing.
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
        // The presenter is told of the long press before the menu is built.
        mPresenter.onMessageLongClick(message);
        // The menu shows the names left after the removals below, and the chosen position maps
        // back through this same list. Example: for my sent picture, copy is removed, so position
        // 0 is delete.
        final List<Integer> actions = new ArrayList<>(Arrays.asList(R.string.chat_menu_copy, R.string.delete, R.string.chat_menu_revoke,
                R.string.chat_menu_forward, R.string.chat_menu_collect, R.string.chat_menu_more));
        if (message.getContentType() != 1) {
            actions.remove(Integer.valueOf(R.string.chat_menu_copy));
        }
        // Revoke stays only for my own messages whose send status is 2.
        if (message.isMyMsg() != 1 || message.getSendStatus() != 2) {
            actions.remove(Integer.valueOf(R.string.chat_menu_revoke));
        }
        List<String> names = new ArrayList<>();
        for (int action : actions) {
            names.add(context.getString(action));
        }
        MessageModel.getInstance().showOperateDialog(context, names, null, 1, false, new Resolve<Integer>() {
            @Override
            public void call(Integer result) {
                // A null or negative result maps to 0, which matches no action, so nothing is
                // done.
                int action = result == null || result < 0 ? 0 : actions.get(result);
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
                } else if (action == R.string.chat_menu_more) {
                    mPresenter.onMessageManyClick(message);
                }
            }
        });
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CTNMessage message;

        Holder(View view) {
            super(view);
            // All six child views share this holder as their click and long-click listener; the
            // handlers tell them apart by id.
            for (int id : new int[]{R.id.chat_item_notice, R.id.chat_item_avatar, R.id.chat_item_content, R.id.chat_item_picture,
                    R.id.chat_item_status, R.id.chat_item_cancel}) {
                find(id).setOnClickListener(this);
                find(id).setOnLongClickListener(this);
            }
        }

        View find(int id) {
            return itemView.findViewById(id);
        }

        TextView text(int id, String text) {
            TextView view = (TextView) find(id);
            view.setText(text);
            return view;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Notice taps act only when the body is a relation NoticeBody; IM notice text does
            // nothing when tapped.
            if (id == R.id.chat_item_notice && message.getMsgBody() instanceof NoticeBody) {
                mPresenter.handRelationAction((NoticeBody) message.getMsgBody(), true);
            } else if (id == R.id.chat_item_avatar) {
                mPresenter.onGoFrame(message.getFeedId());
            } else if (id == R.id.chat_item_status && message.getSendStatus() == 3) {
                mPresenter.onReSendChatMessage(message);
            } else if (id == R.id.chat_item_cancel && message.getSendStatus() == 1) {
                mPresenter.onCancelSendFile(message);
            } else if (id == R.id.chat_item_cancel) {
                mPresenter.onCancelDownloadFile(message);
            } else if (id == R.id.chat_item_content || id == R.id.chat_item_picture) {
                open(message, v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.chat_item_avatar) {
                mPresenter.onMessageHeadLongClick(message.getFeedId());
            } else if (v.getId() == R.id.chat_item_content || v.getId() == R.id.chat_item_picture) {
                showMenu(v.getContext(), message);
            }
            // Returns true for every view, so a long press is consumed and no click follows it.
            return true;
        }
    }
}

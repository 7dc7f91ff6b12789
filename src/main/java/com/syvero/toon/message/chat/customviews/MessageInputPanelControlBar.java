package com.syvero.toon.message.chat.customviews;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.common.ui.view.ShapeImageView;
import com.syvero.toon.message.chat.adapter.ChatEmojiGridViewAdapter;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.ipanel.PanelEmojiView;
import com.syvero.toon.message.chat.ipanel.PanelFactory;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.chat.view.TextProgressBar;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.toon.im.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat's input bar: the text field and send, the voice button, the avatar, the action row and
 * the panel area under it (photo, emoji, apps, function).
 */
public class MessageInputPanelControlBar extends LinearLayout implements OnPanelItemClickListener, View.OnClickListener,
        View.OnTouchListener, TextWatcher {

    private static final long VOICE_LIMIT = 60 * 1000;

    private final ShapeImageView mAvatar;
    private final EditText mEditText;
    private final TextView mVoiceSwitch;
    private final TextView mVoicePress;
    private final LinearLayout mActionContainer;
    private final FrameLayout mPanelContainer;
    private final Map<Integer, IPanel> mPanels = new HashMap<>();
    private OnInputPanelListener mListener;
    private int mChatType;
    private boolean mSwitchAllow = true;
    private boolean mKeyBoardShow;
    private boolean mAtTyped;
    private boolean mRecording;
    private boolean mVoiceCancel;
    private long mVoiceStart;

    private final Runnable mVoiceLimit = new Runnable() {
        @Override
        public void run() {
            endVoice();
            mListener.onSendVoiceRequest(4, VOICE_LIMIT / 1000);
        }
    };

    public MessageInputPanelControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.input_bar_bg);
        inflate(context, R.layout.view_input_control_bar, this);
        mAvatar = (ShapeImageView) findViewById(R.id.iv_input_avatar);
        mEditText = (EditText) findViewById(R.id.et_input_text);
        mVoiceSwitch = (TextView) findViewById(R.id.tv_input_voice_switch);
        mVoicePress = (TextView) findViewById(R.id.tv_input_voice_press);
        mActionContainer = (LinearLayout) findViewById(R.id.ll_input_actions);
        mPanelContainer = (FrameLayout) findViewById(R.id.fl_input_panel);
        for (int id : new int[]{R.id.iv_input_avatar, R.id.tv_input_send, R.id.tv_input_video, R.id.tv_input_voice_switch,
                R.id.et_input_text, R.id.tv_input_photo, R.id.tv_input_emoji, R.id.tv_input_apps, R.id.tv_input_function}) {
            findViewById(id).setOnClickListener(this);
        }
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyBoard();
                }
            }
        });
        mEditText.addTextChangedListener(this);
        mVoicePress.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_input_avatar) {
            mListener.onAvatarClick();
        } else if (id == R.id.tv_input_send) {
            if (mListener.onSendTextRequest(getChatEditText())) {
                clearString();
            }
        } else if (id == R.id.et_input_text) {
            showKeyBoard();
        } else if (!mSwitchAllow) {
            return;
        } else if (id == R.id.tv_input_video) {
            mListener.onVideoRequest();
        } else if (id == R.id.tv_input_voice_switch) {
            setVoiceMode(mVoicePress.getVisibility() != VISIBLE);
        } else {
            // the panel's type is the action's tag
            onActionClick(Integer.parseInt((String) v.getTag()));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAtTyped = mChatType == 53 && count == 1 && s.charAt(start) == '@';
    }

    @Override
    public void afterTextChanged(Editable s) {
        mListener.onAfterTextChanged(s);
        if (mAtTyped) {
            mAtTyped = false;
            mListener.onChatAtMember();
        }
    }

    /** The voice button held: 1 on press, 2 with the seconds on release, 3 slid off, 4 at the limit. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRecording = true;
                mVoiceCancel = false;
                mVoiceStart = SystemClock.uptimeMillis();
                mVoicePress.setText(R.string.input_voice_release);
                postDelayed(mVoiceLimit, VOICE_LIMIT);
                mListener.onSendVoiceRequest(1, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    mVoiceCancel = event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight();
                    mVoicePress.setText(mVoiceCancel ? R.string.input_voice_cancel : R.string.input_voice_release);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRecording) {
                    boolean cancel = mVoiceCancel || event.getAction() == MotionEvent.ACTION_CANCEL;
                    long seconds = (SystemClock.uptimeMillis() - mVoiceStart) / 1000;
                    endVoice();
                    mListener.onSendVoiceRequest(cancel ? 3 : 2, cancel ? 0 : seconds);
                }
                break;
        }
        return true;
    }

    private void endVoice() {
        mRecording = false;
        removeCallbacks(mVoiceLimit);
        mVoicePress.setText(R.string.input_voice_press);
    }

    private void setVoiceMode(boolean voice) {
        mVoicePress.setVisibility(voice ? VISIBLE : GONE);
        mEditText.setVisibility(voice ? GONE : VISIBLE);
        mVoiceSwitch.setText(voice ? R.string.input_keyboard : R.string.input_voice);
        if (voice) {
            hideKeyBoard();
            hidePanel();
        }
    }

    private void onActionClick(int type) {
        if (isShowPanel() && mActionContainer.findViewWithTag(String.valueOf(type)).isSelected()) {
            hidePanel();
            return;
        }
        showPanel(type);
        if (type == PanelFactory.FUNCTION) {
            mListener.onFunctionIconRequest();
        }
    }

    private void showPanel(int type) {
        hideKeyBoard();
        setVoiceMode(false);
        IPanel panel = mPanels.get(type);
        if (panel == null) {
            panel = PanelFactory.createPanel(getContext(), type, mChatType, this, mListener);
            mPanels.put(type, panel);
        }
        mPanelContainer.removeAllViews();
        mPanelContainer.addView(panel.obtainView());
        mPanelContainer.setVisibility(VISIBLE);
        clearCurSelectStatus();
        mActionContainer.findViewWithTag(String.valueOf(type)).setSelected(true);
        mListener.onTagChanged(type);
    }

    @Override
    public void onPanelItemClick(int panelType, int position, Object item, int subIndex, String tag) {
        switch (panelType) {
            case PanelFactory.PHOTO:
                mListener.onPhotoRequest(position == 0);
                break;
            case PanelFactory.EMOJI:
                mListener.onSendGifFaceRequest((EmojiItem) item);
                break;
            case PanelFactory.APPS:
                mListener.onSendAppRequest((ItemApp) item);
                break;
            case PanelFactory.FUNCTION:
                mListener.onFunctionRequest((ExtensibleMessageInputBean) item);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isShowPanel() && ev.getY() >= mPanelContainer.getTop() && mListener.onInterceptTouchPanelView(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInputPanelListener(OnInputPanelListener listener) {
        mListener = listener;
    }

    /** The chat's type; 53 is a group, where a typed "@" picks members. */
    public void setIsGroup(int chatType) {
        mChatType = chatType;
    }

    /** While false (a recording runs), the input mode and the panels don't switch. */
    public void setSwitchAllow(boolean switchAllow) {
        mSwitchAllow = switchAllow;
    }

    public boolean isShowPanel() {
        return mPanelContainer.getVisibility() == VISIBLE;
    }

    public void hidePanel() {
        mPanelContainer.setVisibility(GONE);
        clearCurSelectStatus();
    }

    public void clearCurSelectStatus() {
        for (int i = 0; i < mActionContainer.getChildCount(); i++) {
            mActionContainer.getChildAt(i).setSelected(false);
        }
    }

    private void showKeyBoard() {
        hidePanel();
        mEditText.requestFocus();
        inputMethodManager().showSoftInput(mEditText, 0);
        mKeyBoardShow = true;
    }

    public void hideKeyBoard() {
        inputMethodManager().hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mKeyBoardShow = false;
    }

    public void dismissKeyBoard() {
        hideKeyBoard();
        mEditText.clearFocus();
    }

    public boolean isKeyBoardShow() {
        return mKeyBoardShow;
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public String getChatEditText() {
        return mEditText.getText().toString();
    }

    /** Inserts the content at the cursor, e.g. "@name " after an "@". */
    public void insertInAtFeed(String content) {
        mEditText.getText().insert(Math.max(mEditText.getSelectionStart(), 0), content);
    }

    public void appendString(String content) {
        mEditText.append(content);
    }

    public void clearString() {
        mEditText.setText("");
    }

    public ShapeImageView getAvatar() {
        return mAvatar;
    }

    public LinearLayout getActionContainer() {
        return mActionContainer;
    }

    /** Shows the sound level of a running recording. */
    public VoiceRecordHelper.OnCallBackSoundDecibel getCallBackSoundDecibel() {
        return new VoiceRecordHelper.OnCallBackSoundDecibel() {
            @Override
            public void callBackSoundDecibel(double decibel) {
                if (mRecording && !mVoiceCancel) {
                    mVoicePress.setText(getContext().getString(R.string.input_voice_level, (int) decibel));
                }
            }
        };
    }

    /** The emoji panel's selected tab (a pack id), or null before the panel was opened. */
    public String getCurTag() {
        PanelEmojiView emoji = (PanelEmojiView) mPanels.get(PanelFactory.EMOJI);
        return emoji == null ? null : emoji.getCurTag();
    }

    /** Loads the emoji panel's packs again and selects the tab of tag. */
    public void refreshEmojiTags(String packId, String tag) {
        PanelEmojiView emoji = (PanelEmojiView) mPanels.get(PanelFactory.EMOJI);
        if (emoji != null) {
            emoji.refreshEmojiTags(packId, tag);
        }
    }

    public interface OnInputPanelListener {

        void onAvatarClick();

        void onVideoRequest();

        /** action: 1 start, 2 send after time seconds, 3 cancel, 4 the 60 s limit reached. */
        void onSendVoiceRequest(int action, long time);

        /** true: the album; false: the camera. */
        void onPhotoRequest(boolean photo);

        void onFunctionIconRequest();

        void onFunctionRequest(ExtensibleMessageInputBean item);

        void onSendGifFaceRequest(EmojiItem item);

        void onSendAppRequest(ItemApp app);

        /** false keeps the text in the field. */
        boolean onSendTextRequest(String content);

        void onTagChanged(int tagMark);

        /** true consumes the touch of the panel area. */
        boolean onInterceptTouchPanelView(MotionEvent ev);

        void onAfterTextChanged(Editable s);

        void onChatAtMember();

        void openFaceDetail(String packId, String tag);

        void onDownloadEmoji(TextProgressBar progressBar, ChatEmojiGridViewAdapter adapter);

        void onGotoFaceShop();
    }
}

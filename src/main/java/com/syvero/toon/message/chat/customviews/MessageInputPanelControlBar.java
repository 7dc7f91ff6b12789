/*
 * Runs the chat's input bar: a text field or a hold-to-talk voice button, an avatar, a send
 * button, and a row of actions that each open one panel under the bar. Every user action goes to a
 * single OnInputPanelListener, which the click, touch and text callbacks call without a null
 * check, so it has to be set first. A panel is built through PanelFactory the first time its
 * action is tapped, then cached by type and swapped into the one panel container. Showing the
 * keyboard hides the panel and opening a panel hides the keyboard, so only one of them is up at a
 * time.
 */
package com.syvero.toon.message.chat.customviews;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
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
import com.syvero.toon.message.chat.ipanel.PanelPhotoView;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.chat.view.TextProgressBar;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.toon.im.R;

/** The chat's input bar (text or voice), its action row and their panel. */
public class MessageInputPanelControlBar extends LinearLayout implements OnPanelItemClickListener, View.OnClickListener,
        View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    private final EditText mEditText;
    private final TextView mVoice;
    private final LinearLayout mActions;
    private final FrameLayout mPanelContainer;
    /**
     * Panels keyed by type and built on first use. getCurTag returns null, and refreshEmojiTags
     * does nothing, until the EMOJI panel has been opened once.
     */
    private final SparseArray<IPanel> mPanels = new SparseArray<>();
    private OnInputPanelListener mListener;
    private int mChatType;
    private boolean mSwitchAllow = true;
    // 0 when no recording runs
    private long mVoiceStart;

    /**
     * Posted when the voice button is pressed. If the finger is still down after 60 s, it ends the
     * recording and reports action 4 with 60 seconds.
     */
    private final Runnable mVoiceLimit = new Runnable() {
        @Override
        public void run() {
            endVoice();
            mListener.onSendVoiceRequest(4, 60);
        }
    };

    public MessageInputPanelControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_input_control_bar, this);
        mEditText = findViewById(R.id.et_input_text);
        mVoice = findViewById(R.id.tv_input_voice_press);
        mActions = findViewById(R.id.ll_input_actions);
        mPanelContainer = findViewById(R.id.fl_input_panel);
        // Every child of the action row gets this listener. Any child that isn't the video or
        // voice-switch button is handled as a panel action.
        for (int i = 0; i < mActions.getChildCount(); i++) {
            mActions.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.iv_input_avatar).setOnClickListener(this);
        findViewById(R.id.tv_input_send).setOnClickListener(this);
        findViewById(R.id.tv_input_voice_switch).setOnClickListener(this);
        mEditText.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(this);
        mEditText.addTextChangedListener(this);
        mVoice.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Avatar, send and the text field are checked before mSwitchAllow, so they still work when
        // switching is not allowed.
        if (id == R.id.iv_input_avatar) {
            mListener.onAvatarClick();
        } else if (id == R.id.tv_input_send) {
            // The text is cleared only when the listener accepts the send, so a refused send keeps
            // what was typed.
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
            // Toggles between voice button and text field; whichever one was hidden becomes
            // visible.
            boolean voice = mVoice.getVisibility() != VISIBLE;
            mVoice.setVisibility(voice ? VISIBLE : GONE);
            mEditText.setVisibility(voice ? GONE : VISIBLE);
            hideKeyBoard();
        } else if (v.isSelected()) {
            hidePanel();
        } else {
            // the action's tag is its panel's type
            int type = Integer.parseInt((String) v.getTag());
            hideKeyBoard();
            IPanel panel = mPanels.get(type);
            if (panel == null) {
                panel = PanelFactory.createPanel(getContext(), type, mChatType, this, mListener);
                mPanels.put(type, panel);
            }
            // The container holds only one panel at a time, so the previous panel's view is
            // removed first.
            mPanelContainer.removeAllViews();
            mPanelContainer.addView(panel.obtainView());
            mPanelContainer.setVisibility(VISIBLE);
            clearCurSelectStatus();
            v.setSelected(true);
            mListener.onTagChanged(type);
            // The function panel also triggers onFunctionIconRequest, in addition to onTagChanged.
            if (type == PanelFactory.FUNCTION) {
                mListener.onFunctionIconRequest();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyBoard();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count == 1 means exactly one character was inserted at start. Typing '@' triggers the
        // member picker, but pasting "@ab" does not. This applies only when the chat type is 53.
        if (mChatType == 53 && count == 1 && s.charAt(start) == '@') {
            mListener.onChatAtMember();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        mListener.onAfterTextChanged(s);
    }

    /** The voice button held: 1 on press, 2 with the seconds on release, 3 released off it, 4 at 60 s. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // uptimeMillis is not affected by changes to the wall clock. A non-zero start marks a
            // running recording.
            mVoiceStart = SystemClock.uptimeMillis();
            postDelayed(mVoiceLimit, 60 * 1000);
            mListener.onSendVoiceRequest(1, 0);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mVoiceStart > 0) {
            // A cancelled gesture, or a finger lifted outside the button's bounds, counts as
            // aborting the recording.
            boolean cancel = action == MotionEvent.ACTION_CANCEL || event.getX() < 0 || event.getY() < 0
                    || event.getX() > v.getWidth() || event.getY() > v.getHeight();
            // Integer division drops the fraction, so 2,900 ms reports 2 seconds.
            long seconds = (SystemClock.uptimeMillis() - mVoiceStart) / 1000;
            endVoice();
            mListener.onSendVoiceRequest(cancel ? 3 : 2, cancel ? 0 : seconds);
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }

    /**
     * Clears the running marker, cancels the pending 60 s limit and restores the button's prompt
     * text.
     */
    private void endVoice() {
        mVoiceStart = 0;
        removeCallbacks(mVoiceLimit);
        mVoice.setText(R.string.input_voice_press);
    }

    @Override
    public void onPanelItemClick(int panelType, int position, Object item, int subIndex, String tag) {
        if (panelType == PanelFactory.PHOTO) {
            // The photo panel reports true only when the tapped position equals
            // PanelPhotoView.PHOTO.
            mListener.onPhotoRequest(position == PanelPhotoView.PHOTO);
        } else {
            // Items from any other panel type are cast to ExtensibleMessageInputBean.
            mListener.onFunctionRequest((ExtensibleMessageInputBean) item);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so the touch is intercepted only on a DOWN inside the visible
        // panel that the listener claims; otherwise the decision falls back to the default
        // handling.
        return ev.getAction() == MotionEvent.ACTION_DOWN && isShowPanel() && ev.getY() >= mPanelContainer.getTop()
                && mListener.onInterceptTouchPanelView(ev) || super.onInterceptTouchEvent(ev);
    }

    public void setOnInputPanelListener(OnInputPanelListener listener) {
        mListener = listener;
    }

    public void setIsGroup(int chatType) {
        mChatType = chatType;
    }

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
        for (int i = 0; i < mActions.getChildCount(); i++) {
            mActions.getChildAt(i).setSelected(false);
        }
    }

    private void showKeyBoard() {
        // The panel is hidden first so it never shows together with the keyboard.
        hidePanel();
        mEditText.requestFocus();
        inputMethodManager().showSoftInput(mEditText, 0);
    }

    public void hideKeyBoard() {
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void dismissKeyBoard() {
        hideKeyBoard();
        mEditText.clearFocus();
    }

    /**
     * Reports whether the text field has focus, not the actual state of the soft keyboard.
     */
    public boolean isKeyBoardShow() {
        return mEditText.hasFocus();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public String getChatEditText() {
        return mEditText.getText().toString();
    }

    public void insertInAtFeed(String content) {
        // getSelectionStart is -1 when there is no cursor, so insertion falls back to the start of
        // the text.
        mEditText.getText().insert(Math.max(mEditText.getSelectionStart(), 0), content);
    }

    public void appendString(String content) {
        mEditText.append(content);
    }

    public void clearString() {
        mEditText.setText("");
    }

    public ShapeImageView getAvatar() {
        return findViewById(R.id.iv_input_avatar);
    }

    public LinearLayout getActionContainer() {
        return mActions;
    }

    public VoiceRecordHelper.OnCallBackSoundDecibel getCallBackSoundDecibel() {
        // Each call returns a new callback. It writes the level, cut to an int, only while
        // mVoiceStart marks a running recording.
        return new VoiceRecordHelper.OnCallBackSoundDecibel() {
            @Override
            public void callBackSoundDecibel(double decibel) {
                if (mVoiceStart > 0) {
                    mVoice.setText(getContext().getString(R.string.input_voice_level, (int) decibel));
                }
            }
        };
    }

    public String getCurTag() {
        PanelEmojiView emoji = (PanelEmojiView) mPanels.get(PanelFactory.EMOJI);
        return emoji == null ? null : emoji.getCurTag();
    }

    public void refreshEmojiTags(String packId, String tag) {
        PanelEmojiView emoji = (PanelEmojiView) mPanels.get(PanelFactory.EMOJI);
        if (emoji != null) {
            emoji.refreshEmojiTags(packId, tag);
        }
    }

    public interface OnInputPanelListener {

        void onAvatarClick();

        void onVideoRequest();

        void onSendVoiceRequest(int action, long time);

        void onPhotoRequest(boolean photo);

        void onFunctionIconRequest();

        void onFunctionRequest(ExtensibleMessageInputBean item);

        void onSendGifFaceRequest(EmojiItem item);

        void onSendAppRequest(ItemApp app);

        boolean onSendTextRequest(String content);

        void onTagChanged(int tagMark);

        boolean onInterceptTouchPanelView(MotionEvent ev);

        void onAfterTextChanged(Editable s);

        void onChatAtMember();

        void openFaceDetail(String packId, String tag);

        void onDownloadEmoji(TextProgressBar progressBar, ChatEmojiGridViewAdapter adapter);

        void onGotoFaceShop();
    }
}

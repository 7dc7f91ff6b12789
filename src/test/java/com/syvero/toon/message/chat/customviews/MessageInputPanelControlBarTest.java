package com.syvero.toon.message.chat.customviews;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syvero.StandIns;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.ipanel.PanelFunctionView;
import com.syvero.toon.message.chat.utils.DownloadRecommendEmojiUtils;
import com.syvero.toon.message.chat.utils.MessageInputExtensibleUtils;
import com.syvero.toon.message.chat.view.TextProgressBar;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.moudle.bean.EmojiPack;
import com.syvero.toon.message.notification.utils.NoticeFastClickUtils;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.toon.im.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageInputPanelControlBarTest {

    private static final List<String> DEFAULTS = Arrays.asList("推荐", "位置", "常用地址", "常用信息", "收藏", "文件", "红包", "视频通话");

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/chat.json");

    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        NoticeFastClickUtils.clearLastClickTime();
    }

    /** A bar in a screen; its listener writes down each call with its arguments. */
    private MessageInputPanelControlBar bar(int chatType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageInputPanelControlBar bar = new MessageInputPanelControlBar(activity, null);
        bar.setIsGroup(chatType);
        bar.setOnInputPanelListener((MessageInputPanelControlBar.OnInputPanelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MessageInputPanelControlBar.OnInputPanelListener.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.append(' ').append(arg instanceof ExtensibleMessageInputBean ? ((ExtensibleMessageInputBean) arg).getTitle() : arg);
                    }
                    calls.add(call.toString());
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        activity.setContentView(bar);
        shadowOf(getMainLooper()).idle();
        return bar;
    }

    private List<String> calls(String name) {
        return calls.stream().filter(call -> call.startsWith(name + " ")).collect(Collectors.toList());
    }

    private PanelFunctionView openFunctionPanel(MessageInputPanelControlBar bar) {
        bar.findViewById(R.id.tv_input_function).performClick();
        shadowOf(getMainLooper()).idle();
        return (PanelFunctionView) ((ViewGroup) bar.findViewById(R.id.fl_input_panel)).getChildAt(0);
    }

    private List<String> titles(List<ExtensibleMessageInputBean> beans) {
        return beans.stream().map(ExtensibleMessageInputBean::getTitle).collect(Collectors.toList());
    }

    @Test
    public void aStoredListOfTheChatKindWinsAnEmptyOrBrokenOneGivesTheDefault() {
        for (String stored : new String[]{null, "[]", "{broken"}) {
            MessageInputExtensibleUtils.putExtensibleMessageInputDataList(false, stored);
            PanelFunctionView panel = openFunctionPanel(bar(52));
            assertEquals(1, panel.getViewPager().getAdapter().getCount());
            assertEquals(DEFAULTS, titles(panel.getCurrentGridViewData(0)));
        }
        MessageInputExtensibleUtils.putExtensibleMessageInputDataList(true, "[{title:f0},{title:f1},{title:f2},{title:f3},"
                + "{title:f4},{title:f5},{title:f6},{title:f7},{title:f8},{title:f9}]");
        PanelFunctionView panel = openFunctionPanel(bar(53));
        assertEquals(2, panel.getViewPager().getAdapter().getCount());
        assertEquals(Arrays.asList("f8", "f9"), titles(panel.getCurrentGridViewData(1)));
        assertEquals(DEFAULTS, titles(openFunctionPanel(bar(52)).getCurrentGridViewData(0)));
    }

    @Test
    public void aFastSecondTapIsDroppedAndATalkerWithoutFeedGetsThePrompt() {
        SharedPreferencesUtils.getInstance().putTalkerID("c_201");
        SharedPreferencesUtils.getInstance().putSingleID("c_201");
        MessageInputPanelControlBar bar = bar(52);
        GridView grid = (GridView) openFunctionPanel(bar).getViewPager().getChildAt(0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("onFunctionRequest 位置", "onFunctionRequest 位置"), calls("onFunctionRequest"));
        assertTrue(calls.containsAll(Arrays.asList("onTagChanged 6", "onFunctionIconRequest")));

        SharedPreferencesUtils.getInstance().putTalkerID("c_999");
        grid.performItemClick(null, 2, 2);
        assertEquals("请先交换名片", ShadowToast.getTextOfLatestToast());
        assertEquals(2, calls("onFunctionRequest").size());

        bar.findViewById(R.id.tv_input_photo).performClick();
        bar.findViewById(R.id.tv_photo).performClick();
        bar.findViewById(R.id.tv_capture).performClick();
        assertEquals(Arrays.asList("onPhotoRequest true", "onPhotoRequest false"), calls("onPhotoRequest"));
    }

    @Test
    public void theVoiceButtonStartsSendsCancelsWhenSlidOffAndStopsAt60s() {
        MessageInputPanelControlBar bar = bar(52);
        bar.findViewById(R.id.tv_input_voice_switch).performClick();
        shadowOf(getMainLooper()).idle();
        View voice = bar.findViewById(R.id.tv_input_voice_press);
        // action, y (-200 is off the button), then seconds held
        int[][] touches = {{MotionEvent.ACTION_DOWN, 5, 3}, {MotionEvent.ACTION_UP, 5, 0}, {MotionEvent.ACTION_DOWN, 5, 0},
                {MotionEvent.ACTION_MOVE, -200, 0}, {MotionEvent.ACTION_UP, -200, 0}, {MotionEvent.ACTION_DOWN, 5, 60}, {MotionEvent.ACTION_UP, 5, 0}};
        for (int[] touch : touches) {
            voice.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), touch[0], 5, touch[1], 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(touch[2]));
        }
        assertEquals(Arrays.asList("onSendVoiceRequest 1 0", "onSendVoiceRequest 2 3", "onSendVoiceRequest 1 0",
                "onSendVoiceRequest 3 0", "onSendVoiceRequest 1 0", "onSendVoiceRequest 4 60"), calls("onSendVoiceRequest"));
    }

    @Test
    public void aDownloadPostsProgressAndThePackIdAFailureOrCancelItsMessage() {
        final List<String> messages = new ArrayList<>();
        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + (msg.obj instanceof TextProgressBar ? "bar" : msg.obj));
            }
        };
        TextProgressBar bar = new TextProgressBar(RuntimeEnvironment.getApplication());
        MessageModel.getInstance().addCommonDefaultEmojis();
        MessageModel.getInstance().upDefaultEmoji();
        MessageModel.getInstance().downloadEmoji();
        EmojiItem recommended = MessageModel.getInstance().getRecommendEmojis().get(0);
        assertEquals("ep_2", recommended.getEmojiPackId());

        DownloadRecommendEmojiUtils utils = new DownloadRecommendEmojiUtils();
        utils.downloadEmojiDetail(bar, "ep_2", recommended.getZipUrl(), handler);
        utils.downloadEmojiDetail(bar, "ep_9", recommended.getZipUrl(), handler);
        utils.cancelDownloadEmoji(bar, "ep_1", recommended.getZipUrl(), handler);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("1 3 1 bar", "1 3 2 bar", "1 3 3 bar", "4 0 0 ep_2", "2 0 0 bar", "3 0 0 bar"), messages);
        assertFalse(utils.isEmojiDownloading("ep_2"));
        assertTrue(MessageModel.getInstance().getRecommendEmojis().isEmpty());
        List<EmojiPack> groups = new ArrayList<>();
        MessageModel.getInstance().getMyEmojiGroups(groups::addAll);
        assertEquals("0 ep_1 ep_2", groups.stream().map(EmojiPack::getPackId).collect(Collectors.joining(" ")));
        assertTrue(new File(groups.get(2).getEmojis().get(2).getEmojiIcon()).isFile());
    }
}

/*
 * Tests the chat input bar's function panel and the recommended-emoji download helper under
 * Robolectric, with chat.json loaded. bar() hosts a fresh bar in a blank activity and logs every
 * listener callback into calls through a dynamic proxy, so the tests compare that log with the
 * expected call names. Because a bar reads the stored function list for its chat type when its
 * panel opens, the panel test rewrites that list before building each bar. The download test turns
 * each Handler message into a string so the order of the posted messages can be checked.
 */
package com.syvero.toon.message.chat.customviews;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syvero.StandIns;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.ipanel.PanelFunctionView;
import com.syvero.toon.message.chat.utils.DownloadRecommendEmojiUtils;
import com.syvero.toon.message.chat.utils.MessageInputExtensibleUtils;
import com.syvero.toon.message.chat.view.TextProgressBar;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiPack;
import com.syvero.toon.message.notification.utils.NoticeFastClickUtils;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.toon.im.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageInputPanelControlBarTest {

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/chat.json");

    /**
     * Log of OnInputPanelListener calls, one string per call: the method name plus the bean's
     * title when the first argument is an ExtensibleMessageInputBean, otherwise Arrays.toString of
     * the arguments, which gives "null" for a call without arguments.
     */
    private final List<String> calls = new ArrayList<>();

    private MessageInputPanelControlBar bar(int chatType) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MessageInputPanelControlBar bar = new MessageInputPanelControlBar(activity, null);
        // The chat type decides which stored list the bar reads: in this test 52 follows the list
        // stored with false and 53 the list stored with true.
        bar.setIsGroup(chatType);
        // The handler returns null for every method, which suits only void listener methods; a
        // method with a primitive return type would throw on that null.
        bar.setOnInputPanelListener((MessageInputPanelControlBar.OnInputPanelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MessageInputPanelControlBar.OnInputPanelListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args != null && args[0] instanceof ExtensibleMessageInputBean
                            ? ((ExtensibleMessageInputBean) args[0]).getTitle() : Arrays.toString(args)));
                    return null;
                }));
        activity.setContentView(bar);
        shadowOf(getMainLooper()).idle();
        return bar;
    }

    private PanelFunctionView functionPanel(MessageInputPanelControlBar bar) {
        // The view tagged "6" opens the function panel; after idling, the panel is the first child
        // of fl_input_panel.
        bar.findViewWithTag("6").performClick();
        shadowOf(getMainLooper()).idle();
        return (PanelFunctionView) ((ViewGroup) bar.findViewById(R.id.fl_input_panel)).getChildAt(0);
    }

    private String titles(PanelFunctionView panel, int page) {
        return panel.getCurrentGridViewData(page).stream().map(ExtensibleMessageInputBean::getTitle).collect(Collectors.joining(" "));
    }

    @Test
    public void functionPanelStoredOrDefaultListPagesFastTapNoFeedPrompt() {
        String defaults = "推荐 位置 常用地址 常用信息 收藏 文件 红包 视频通话";
        // Missing, empty and unparsable stored lists all fall back to the same eight default
        // items.
        for (String stored : new String[]{null, "[]", "{broken"}) {
            MessageInputExtensibleUtils.putExtensibleMessageInputDataList(false, stored);
            assertEquals(defaults, titles(functionPanel(bar(52)), 0));
        }
        // Nine entries make two pages, and the second page holds only title 8, so one page holds
        // eight items.
        MessageInputExtensibleUtils.putExtensibleMessageInputDataList(true,
                "[{title:0},{title:1},{title:2},{title:3},{title:4},{title:5},{title:6},{title:7},{title:8}]");
        PanelFunctionView panel = functionPanel(bar(53));
        assertEquals(2, ((ViewPager) panel.getChildAt(0)).getAdapter().getCount());
        assertEquals("8", titles(panel, 1));
        // A type-52 bar still reads the other list, whose last stored value was "{broken", so it
        // shows the defaults again.
        panel = functionPanel(bar(52));
        assertEquals(defaults, titles(panel, 0));

        // Resets the fast-click guard so that taps made earlier in the run cannot swallow the
        // first tap below.
        NoticeFastClickUtils.clearLastClickTime();
        calls.clear();
        SharedPreferencesUtils settings = SharedPreferencesUtils.getInstance();
        // With the single ID equal to the talker ID the item runs; once the talker changes to
        // c_999, the tap at position 2 shows the card-exchange prompt toast and logs nothing.
        settings.putSingleID("c_201");
        settings.putTalkerID("c_201");
        GridView grid = (GridView) ((ViewPager) panel.getChildAt(0)).getChildAt(0);
        // Position 1 is the location item. The second tap follows the first at once and is dropped
        // by the fast-click guard; after one second of looper time the third tap goes through, so
        // exactly two calls are logged.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.performItemClick(null, 1, 1);
        settings.putTalkerID("c_999");
        grid.performItemClick(null, 2, 2);
        assertEquals("请先交换名片", ShadowToast.getTextOfLatestToast());
        assertEquals("[onFunctionRequest位置, onFunctionRequest位置]", calls.toString());
    }

    @Test
    public void downloadPostsProgressDoneFailedCancelled() {
        TextProgressBar bar = new TextProgressBar(Robolectric.setupActivity(Activity.class));
        List<String> messages = new ArrayList<>();
        // Each message becomes "what arg1 arg2", with obj appended only when it is not the
        // progress bar itself.
        Handler handler = new Handler(getMainLooper(), msg -> messages.add(msg.what + " " + msg.arg1 + " " + msg.arg2
                + (msg.obj == bar ? "" : " " + msg.obj)));
        MessageModel model = MessageModel.getInstance();
        // These calls fill the model's default pack and its recommended list; the first
        // recommended pack's zip URL is reused by all three calls below.
        model.upDefaultEmoji();
        model.downloadEmoji();
        String zip = model.getRecommendEmojis().get(0).getZipUrl();
        DownloadRecommendEmojiUtils utils = new DownloadRecommendEmojiUtils();
        // After one idle the handler holds five messages in posting order; only the message with
        // what 4 names a pack, ep_2, which is the pack that ends up installed.
        utils.downloadEmojiDetail(bar, "ep_2", zip, handler);
        utils.downloadEmojiDetail(bar, "ep_9", zip, handler);
        utils.cancelDownloadEmoji(bar, "ep_1", zip, handler);
        shadowOf(getMainLooper()).idle();
        assertEquals("[1 2 1, 1 2 2, 4 0 0 ep_2, 2 0 0, 3 0 0]", messages.toString());
        List<EmojiPack> groups = new ArrayList<>();
        // The callback receives the installed packs: the default pack "0", ep_1, and the newly
        // unpacked ep_2. ep_9 is not installed, and cancelling ep_1 leaves that pack in place.
        model.getMyEmojiGroups(groups::addAll);
        assertEquals("0 ep_1 ep_2", groups.stream().map(EmojiPack::getPackId).collect(Collectors.joining(" ")));
        // The unpacked zip left real icon files on disk for the new pack's emojis.
        assertTrue(new File(groups.get(2).getEmojis().get(1).getEmojiIcon()).isFile());
    }
}

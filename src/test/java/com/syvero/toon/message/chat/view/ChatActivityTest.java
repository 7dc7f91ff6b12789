/*
 * End-to-end Robolectric tests of ChatActivity on a 360x640dp screen, with chat.json loaded. They
 * cover opening each chat kind, history paging and drafts, and sending text, voice, media and
 * function-panel results. They also cover the message menu, taps on message contents, bus events,
 * and the header, permission and back rules. open() keeps the ActivityController in a field so a
 * test can drive lifecycle steps such as pause, saveInstanceState and newIntent, and function()
 * stores the started-for-result entry in mStarted. Screens that the chat starts are built by hand
 * from their recorded intents, and their results go back through answer(); most helpers idle the
 * main looper because sends, uploads and list refreshes are posted there.
 */
package com.syvero.toon.message.chat.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvero.StandIns;
import com.syvero.db.ToonDatabase;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.standin.CallScreenActivity;
import com.syvero.standin.MainScreenActivity;
import com.syvero.picture.gallery.entity.MediaInfo;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.message.chat.adapter.ChatMessageAdapter;
import com.syvero.toon.message.chat.bean.ChatSetBgEvent;
import com.syvero.toon.message.chat.bean.ContinueUpLoadEvent;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.chat.utils.RefreshChatActivityEvent;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.message.utils.SharedPreferencesUtils;
import com.toon.im.R;
import com.toon.im.process.utils.MsgUtils;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.chat.ChatManager;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.TNMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import java.util.List;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatActivityTest {

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/chat.json");
    /**
     * Controller of the chat opened most recently; each call to open() replaces it, so lifecycle
     * calls reach only the newest chat.
     */
    private ActivityController<ChatActivity> controller;
    /**
     * The last for-result start made by a function-panel tap. It is only peeked, so it stays
     * queued for answer() to consume; it is null when the tap started nothing for result.
     */
    private ShadowActivity.IntentForResult mStarted;

    /**
     * Every test starts with mounted external storage, overlay permission, and the camera, audio
     * and storage permissions granted; tests that need a denial revoke a permission themselves.
     */
    @Before
    public void deviceReady() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aChatOpensWithItsHistoryDraftAndUnreadLineAndPauseKeepsTheDraftAsRead() {
        // Sixteen received messages come after the session's two stored ones, making 18 in all,
        // with seq 1 to 18.
        for (int i = 1; i <= 16; i++) {
            StandIns.receive("c_201", "c_100", 52, "消息" + i);
        }
        new BusinessNoticeModel().updateSessionDraft("c_100_c_201", "草稿");
        ChatActivity chat = open("c_201", 52, 0);
        assertEquals("张伟", text(chat, R.id.header_title));
        assertEquals("草稿", text(chat, R.id.et_input_text));
        // The first page holds 15 messages, with the newest last.
        assertEquals(15, shown(chat).size());
        assertEquals("消息16", said(last(chat)));
        // 16 unread after my 在, 15 shown: the tip loads the other above with the line over it
        assertEquals("16条新消息", text(chat, R.id.chat_unread_tip));
        click(chat, R.id.chat_unread_tip);
        assertEquals(16, shown(chat).size());
        assertEquals(View.VISIBLE, row(chat, 0, R.id.chat_item_unread_line).getVisibility());
        // The y coordinate is 100 * action, so ACTION_DOWN (0) lands at y 0 and ACTION_MOVE (2) at
        // y 200, a downward drag. The refresh loads the two remaining older messages, 18 in all.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE}) { // pulled down at the top
            list(chat).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 100 * action, 0));
        }
        idle();
        assertEquals(18, shown(chat).size());
        // While the chat is open its talker is saved as the single-chat ID; destroying the chat
        // clears it.
        assertEquals("c_201", SharedPreferencesUtils.getInstance().getSingleID());

        type(chat, "新草稿");
        // Pausing saves the text field as the session draft and resets the session's unread count
        // to zero.
        controller.pause();
        assertEquals("新草稿", new BusinessNoticeModel().getSession("c_100_c_201").getDraft());
        assertEquals(0, new BusinessNoticeModel().getSession("c_100_c_201").getUnreadCount());
        controller.stop().destroy();
        assertNull(SharedPreferencesUtils.getInstance().getSingleID());

        // a located message: from it to the newest, with older ones up to 15
        ChatActivity located = open("c_201", 52, 17);
        // From seq 17 to the newest (18) are two messages; up to 15 older ones (seq 2 to 16) come
        // before them, which gives 17 rows starting at seq 2.
        assertEquals(17, shown(located).size());
        assertEquals(2, shown(located).get(0).getSeqId());
    }

    @Test
    public void eachChatKindOpensItsOwnList() {
        // The message is received before the loop, so after the loop the group chat's last row is
        // this message.
        StandIns.receive("c_201", "gc_1", 53, "开会了");
        // a group chat's talker is the group's chat id, its IM id has "gc_"
        Object[][] kinds = {{"1", 53, ChatGroupFragment.class, "项目组"}, {"1", 50, ChatGroupNoticeFragment.class, "项目组"},
                {"rb_1", 51, ChatRebotFragment.class, "rb_1"}, {"c_201", 52, ChatSingleFragment.class, "张伟"}};
        // Every kind opens in the same activity; the type and talker pick the fragment, the header
        // title and the saved talker ID.
        for (Object[] kind : kinds) {
            ChatActivity chat = open((String) kind[0], (Integer) kind[1], 0);
            assertEquals(kind[2], chat.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getClass());
            assertEquals(kind[3], text(chat, R.id.header_title));
            assertEquals(kind[0], SharedPreferencesUtils.getInstance().getTalkerID());
        }
        assertEquals("开会了", said(last(open("1", 53, 0))));
    }

    @Test
    public void textsAreSentTooLongOnesStayMembersAreMentionedAndABlockedSenderIsTold() {
        ChatActivity chat = open("c_201", 52, 0);
        // An empty text sends nothing. The 2049-character text is refused with a toast and stays
        // in the field.
        send(chat, "");
        send(chat, new String(new char[2049]).replace('\0', 'a'));
        assertEquals(chat.getString(R.string.string_length_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(2049, text(chat, R.id.et_input_text).length());
        // A valid send clears the field and adds a third row, which has status 2 once it is
        // acknowledged.
        send(chat, "你好");
        assertEquals("", text(chat, R.id.et_input_text));
        assertEquals(3, shown(chat).size());
        assertEquals("你好", said(last(chat)));
        assertEquals(2, last(chat).getSendStatus());

        ChatActivity blocked = open("c_202", 52, 0);
        // The relation with c_202 is blocked, so a refusal notice becomes the last row.
        send(blocked, "在吗");
        assertEquals("消息已发出,但被对方拒收了。", said(last(blocked)));

        // in a group a long press on an avatar and a typed "@" mention members
        StandIns.receive("c_203", "gc_1", 53, "谁去？");
        ChatActivity group = open("1", 53, 0);
        // A long press on the member's avatar inserts that member's mention. Typing "@" starts the
        // member picker for result, and its answer adds c_201's mention after the first one.
        row(group, 0, R.id.chat_item_avatar).performLongClick();
        ((EditText) group.findViewById(R.id.et_input_text)).append("@");
        assertEquals(ChatSelectGroupMembersFragment.class.getName(), started(group).getStringExtra("fragment"));
        answer(group, Activity.RESULT_OK, new Intent().putStringArrayListExtra("feeds", new ArrayList<>(Arrays.asList("c_201"))));
        assertEquals("@陈静 @张伟 ", text(group, R.id.et_input_text));
        send(group, text(group, R.id.et_input_text) + "我去");
        // Both mentions end up in the sent TextBody's at-feed list.
        assertEquals(2, ((CommonBody.TextBody) last(group).getMsgBody()).getAtFeeds().size());
    }

    @Test
    public void aHeldVoiceButtonRecordsSendsAtReleaseOrTheLimitAndSlidingOffCancels() throws Exception {
        ChatActivity chat = open("c_201", 52, 0);
        click(chat, R.id.tv_input_voice_switch);
        View press = chat.findViewById(R.id.tv_input_voice_press);
        // A press starts recording and at once shows a recording row at position 2 with no status
        // mark.
        touch(press, MotionEvent.ACTION_DOWN, 1);
        assertEquals(chat.getString(R.string.chat_recording), text(row(chat, 2, R.id.chat_item_content)));
        assertEquals(View.GONE, row(chat, 2, R.id.chat_item_status).getVisibility());
        File voice = recording();
        // Three seconds of looper time before release give a 3-second voice, stored with the
        // recorded file's local path.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(press, MotionEvent.ACTION_UP, 1);
        assertEquals(3, shown(chat).size());
        assertEquals("语音 3″", text(row(chat, 2, R.id.chat_item_content)));
        assertEquals(voice.getPath(), ((CommonBody.VoiceBody) last(chat).getMsgBody()).getLocalPath());

        touch(press, MotionEvent.ACTION_DOWN, 1);
        voice = recording();
        // Moving to x = -50 (left of the button) and releasing there cancels the recording: no row
        // is added and the file is deleted.
        touch(press, MotionEvent.ACTION_MOVE, -50);
        touch(press, MotionEvent.ACTION_UP, -50);
        assertEquals(3, shown(chat).size());
        assertFalse(voice.exists());

        touch(press, MotionEvent.ACTION_DOWN, 1);
        recording();
        // Held for 60 seconds, the recording stops at the limit and is sent without any ACTION_UP,
        // as row 3.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("语音 60″", text(row(chat, 3, R.id.chat_item_content)));
    }

    @Test
    public void picturesAndVideosFromTheGalleryCameraRecorderQuickSendAndAPastedPathAreSent() throws Exception {
        String photo = file("photo.jpg");
        String video = file("video.mp4");
        ChatActivity chat = open("c_201", 52, 0);
        click(chat, R.id.tv_input_photo);
        click(chat, R.id.tv_photo);
        // The gallery answers with one photo and one video.
        ArrayList<MediaInfo> media = new ArrayList<>(Arrays.asList(new MediaInfo(new String[]{photo, "image/jpeg", "照片", "100", "0", "0", "0", "0"}),
                new MediaInfo(new String[]{video, "video/mp4", "视频", "100", "640", "480", "90", "5000"})));
        answer(chat, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_INFO", media));
        ok(); // the video goes as a file after the mobile-data prompt
        click(chat, R.id.tv_capture);
        Bundle state = new Bundle(); // turned while the camera is open
        controller.saveInstanceState(state);
        // The pending camera path is kept in the saved state, so a recreated chat can still find
        // the photo.
        assertNotNull(state.getString("camera_path"));
        // A camera answer with record_type 2 carries a photo path; the recorder's answer with
        // record_type 1 carries a video path and a duration.
        answer(chat, Activity.RESULT_OK, new Intent().putExtra("record_type", 2).putExtra("camera_path", photo));
        click(chat, R.id.tv_input_video);
        answer(chat, Activity.RESULT_OK, new Intent().putExtra("record_type", 1).putExtra("video_path", video).putExtra("duration", 5));

        // a photo just taken on the device
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "quick.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = chat.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            new File(cursor.getString(0)).getParentFile().mkdirs();
            Files.write(new File(cursor.getString(0)).toPath(), new byte[100]);
        }
        click(chat, R.id.tv_input_function);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        // Typing a path to an existing file brings up a confirm dialog; confirming sends the file
        // as an image, and row 7 shows it as a bitmap.
        type(chat, photo);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ask_ok));
        assertTrue(((ImageView) row(chat, 7, R.id.chat_item_picture)).getDrawable() instanceof BitmapDrawable);
        // Rows 2 to 7 are, in order: the gallery photo, the gallery video sent as a file, the
        // camera photo, the recorded video, the quick photo and the pasted path. Every one of them
        // reaches status 2.
        int[] types = {3, 14, 3, 10, 3, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], shown(chat).get(2 + i).getContentType());
            assertEquals(2, shown(chat).get(2 + i).getSendStatus());
        }
    }

    @Test
    public void theFunctionPanelSendsWhatTheOtherModulesAnswerAndCallsEndWithTheirStatus() throws Exception {
        // A PDF in the public downloads directory gives the file picker an entry at position 0.
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        Files.write(new File(download, "报告.pdf").toPath(), new byte[100]);
        ChatActivity chat = open("c_201", 52, 0);
        click(chat, R.id.tv_input_function);
        // 推荐 位置 常用地址 常用信息 收藏 文件 红包: the other module's screen answers what is typed, or the picked file
        String[] typed = {"1", "人民公园 39.9 116.4", "建国路88号", "电话123", "1", null, "恭喜发财"};
        // Each of the seven items opens its screen through function(). The file picker is answered
        // by checking its first entry and tapping the header button; the other screens by typing
        // into their input and confirming. Each screen's result is then fed back to the chat.
        for (int i = 0; i < typed.length; i++) {
            Activity screen = function(chat, i);
            if (typed[i] == null) {
                ((ListView) screen.findViewById(R.id.lv_choose_file)).setItemChecked(0, true);
                click(screen, R.id.header_right);
            } else {
                ((EditText) screen.findViewById(com.syvero.toon.R.id.standin_input)).setText(typed[i]);
                click(screen, com.syvero.toon.R.id.standin_ok);
            }
            answer(chat, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        // The file is sent only when this confirmation is given, which is why its row (type 14)
        // comes after the red-packet row (type 8).
        ok();
        // The common-address and common-info answers are inserted into the text field rather than
        // sent, so they join there; the other five items become rows 2 to 6.
        assertEquals("建国路88号电话123", text(chat, R.id.et_input_text));
        int[] types = {4, 5, 1, 8, 14};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], shown(chat).get(2 + i).getContentType());
        }
        // The favorites answer "1" picks a stored favorite, whose text becomes row 4.
        assertEquals("收藏的一句话", said(shown(chat).get(4)));

        // a video call in the single chat (allowed at its request), an audio conference with picked members in the group
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        function(chat, 7);
        // The first item of the call-type dialog is picked while audio and camera are denied, so
        // the chat asks for permission.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[2] is all zeros, which means PERMISSION_GRANTED for both permissions asked.
        chat.onRequestPermissionsResult(1001, asked, new int[2]);
        idle();
        controller.newIntent(new Intent()); // brought back during the call
        int rows = shown(chat).size();
        // Hanging up adds exactly one row, the status message of the call.
        hangUp(shadowOf(chat).getNextStartedActivity());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(chat).getNextStartedActivity().getAction());
        assertEquals("已取消", said(last(chat)));
        assertEquals(rows + 1, shown(chat).size());
        ChatActivity group = open("1", 53, 0);
        click(group, R.id.tv_input_function);
        function(group, 7);
        // In a group the call item first starts the member picker; answering with c_201 starts the
        // call for the user's own feed and the picked member.
        assertEquals(ChatSelectGroupMembersFragment.class.getName(), mStarted.intent.getStringExtra("fragment"));
        answer(group, Activity.RESULT_OK, new Intent().putStringArrayListExtra("feeds", new ArrayList<>(Arrays.asList("c_201"))));
        Intent call = shadowOf(group).getNextStartedActivity();
        assertEquals("[c_100, c_201]", call.getStringExtra("feeds"));
        hangUp(call);
        assertEquals("语音通话已结束", said(last(group)));
    }

    @Test
    public void aGifIsSentAndARecommendedPackIsDownloadedAfterTheDataPromptOrCancelled() throws Exception {
        ChatActivity chat = open("c_201", 52, 0);
        click(chat, R.id.tv_input_emoji);
        GridView grid = (GridView) chat.findViewById(R.id.gv_emoji_items);
        LinearLayout tabs = (LinearLayout) chat.findViewById(R.id.ll_emoji_tabs);
        // For the default pack "0" and for ep_1, the first face is sent as a GIF. said() reads the
        // body's "text" field, which holds the local file here, and downloading the body's URL
        // must give the same bytes.
        for (String pack : new String[]{"0", "ep_1"}) { // a face's URL has its picture
            click(tabs.findViewWithTag(pack));
            grid.performItemClick(null, 0, 0);
            idle();
            String download = transfer(((CommonBody.GifBody) last(chat).getMsgBody()).getUrl());
            assertArrayEquals(Files.readAllBytes(new File(said(last(chat))).toPath()), Files.readAllBytes(new File(download).toPath()));
        }
        // A long press on a pack tab opens its detail route, and the shop button opens the shop
        // route.
        tabs.findViewWithTag("ep_1").performLongClick();
        assertEquals("/openEmojiDetail", shadowOf(chat).getNextStartedActivity().getStringExtra("route"));
        click(chat, R.id.tv_emoji_shop);
        assertEquals("/openEmojiShop", shadowOf(chat).getNextStartedActivity().getStringExtra("route"));

        click(tabs.findViewWithTag("recommend"));
        // RxJava's io scheduler is replaced by a TestScheduler, so download work runs only when
        // triggerActions is called.
        final TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return io;
            }
        });
        // The third child of the first recommended grid item is that item's download progress bar.
        TextProgressBar bar = (TextProgressBar) ((ViewGroup) grid.getChildAt(0)).getChildAt(2);
        // Without Wi-Fi, the first tap asks to confirm mobile data; after OK the download is
        // queued but not run. The second tap cancels it before triggerActions, so the label
        // returns to the download text.
        click(bar);
        assertEquals(chat.getString(R.string.chat_no_wifi_tips), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        ok();
        click(bar); // a second tap cancels
        io.triggerActions();
        assertEquals("下载", bar.getText());
        // With Wi-Fi active no prompt appears; running the queued work fills the bar and selects
        // the new ep_2 tab.
        network(ConnectivityManager.TYPE_WIFI);
        click(bar);
        io.triggerActions();
        idle();
        assertTrue(bar.getMax() > 0 && bar.getProgress() == bar.getMax());
        assertTrue(tabs.findViewWithTag("ep_2").isSelected());
    }

    @Test
    public void aMessageIsCopiedCollectedForwardedDetailedRevokedWithinTwoMinutesDeletedOrSentAgain() throws Exception {
        ChatActivity chat = open("c_201", 52, 0);
        // act() finds each menu action by its label; row 0 is the received text, which is copied
        // to the clipboard.
        act(chat, 0, "复制");
        assertEquals("在吗", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        act(chat, 0, "收藏");
        assertEquals(chat.getString(R.string.message_has_collect), ShadowToast.getTextOfLatestToast());
        act(chat, 0, "转发");
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSendListActivity.class.getName(), forward.getComponent().getClassName());
        act(chat, 0, "更多");
        assertEquals(ChatMessageDetailFragment.class.getName(), shadowOf(chat).getNextStartedActivity().getStringExtra("fragment"));
        // Row 1 is older than the two-minute window, so revoking it shows the timeout dialog. The
        // row just sent is revoked and replaced by a notice, so the count stays at 3 until the
        // delete leaves 2.
        act(chat, 1, "撤回");
        assertEquals(chat.getString(R.string.chat_revoke_timeout), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        send(chat, "说错了");
        act(chat, 2, "撤回");
        assertEquals("王明撤回了一条消息", said(last(chat)));
        act(chat, 0, "删除");
        assertEquals(2, shown(chat).size());
        // The delete also removes the message from the store, leaving two stored messages.
        assertEquals(2, new ChatBaseModel().getChatMsgList("c_100_c_201", 0, 15).size());

        // an image that failed offline goes again from its mark
        network(-1);
        type(chat, file("a.jpg"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ask_ok));
        assertEquals("重发", text(row(chat, 2, R.id.chat_item_status)));
        network(ConnectivityManager.TYPE_WIFI);
        click(row(chat, 2, R.id.chat_item_status));
        assertEquals(3, shown(chat).size());
        assertEquals(2, last(chat).getSendStatus());

        // forwarded into this chat
        RecyclerView chats = (RecyclerView) Robolectric.buildActivity(ChatSendListActivity.class, forward).setup().get().findViewById(R.id.rv_chat_send_list);
        click(((ViewGroup) chats.findViewHolderForAdapterPosition(0).itemView).getChildAt(0));
        assertEquals("在吗", said(last(chat)));
    }

    @Test
    public void aTapOpensWhatTheMessageHolds() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Uploads a 100-byte file; its URL is used by every media body below.
        String url = transfer(null);
        // Each pair is a content type and its body JSON; received in this order, they become rows
        // 2 to 8.
        String[][] bodies = {{"3", "{'url':'" + url + "'}"}, {"10", "{'videoUrl':'" + url + "','videoLen':3}"}, {"2", "{'url':'" + url + "','time':2}"},
                {"14", "{'url':'" + url + "','desc':'合同.pdf','size':100}"}, {"5", "{'title':'公园','lat':39.9,'lon':116.4}"},
                {"9", "{'title':'文章','url':'https://a.example/1'}"}, {"4", "{'feedId':'c_203','title':'陈静'}"}};
        for (String[] body : bodies) {
            TNMessage message = new TNMessage.Builder("c_201", "c_100").content(MsgUtils.buildCTNMessageByBody(Integer.parseInt(body[0]), body[1]).getMsgBody()).build();
            message.setType(52);
            ChatManager.getInstance().receive(message);
        }
        ChatActivity chat = open("c_201", 52, 0);
        list(chat).getLayoutParams().height = 20000; // every row laid out
        list(chat).requestLayout();
        idle();
        click(row(chat, 2, R.id.chat_item_content));
        assertEquals(3, shadowOf(chat).getNextStartedActivity().getIntExtra("msg_type", 0));
        // The first tap on the video starts its download, and the second tap opens it.
        click(row(chat, 3, R.id.chat_item_content)); // the video is downloaded first
        click(row(chat, 3, R.id.chat_item_content));
        assertEquals(10, shadowOf(chat).getNextStartedActivity().getIntExtra("msg_type", 0));
        // The media player reports 2000 ms for any source, so the voice row shows a 2-second
        // playing label.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        click(row(chat, 4, R.id.chat_item_content));
        assertEquals("播放中 2″", text(row(chat, 4, R.id.chat_item_content)));
        click(row(chat, 5, R.id.chat_item_content)); // the file is downloaded first
        click(row(chat, 5, R.id.chat_item_content));
        assertEquals(ChatFilePreviewActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // The location, link and card taps each start a screen whose extras contain the latitude,
        // the URL or the card's feed.
        String[] opened = {"39.9", "https://a.example/1", "c_203"};
        for (int i = 0; i < opened.length; i++) {
            click(row(chat, 6 + i, R.id.chat_item_content));
            assertTrue(shadowOf(chat).getNextStartedActivity().getExtras().toString().contains(opened[i]));
        }
        // Tapping row 0's avatar opens the talker's profile.
        click(row(chat, 0, R.id.chat_item_avatar));
        assertEquals("c_201", shadowOf(chat).getNextStartedActivity().getStringExtra("feedId"));
    }

    @Test
    public void olderArrivingAndFailedMessagesAndTheBusEventsReachTheOpenChat() throws Exception {
        for (int i = 1; i <= 20; i++) {
            StandIns.receive("c_201", "c_100", 52, "消息" + i);
        }
        ChatActivity chat = open("c_201", 52, 0);
        // Scrolling far past the top loads older pages until all 22 messages (20 received plus 2
        // stored) are shown.
        list(chat).scrollBy(0, -100000);
        idle();
        assertEquals(22, shown(chat).size());
        // A message that arrives while the list is scrolled up is added as the last row and
        // counted in the new-message badge.
        StandIns.receive("c_201", "c_100", 52, "新来的");
        idle();
        assertEquals("新来的", said(last(chat)));
        assertEquals("1条新消息", text(chat, R.id.chat_new_count));

        // an image whose file is gone before it is uploaded fails; continuing its upload sends it again
        String photo = file("a.png");
        type(chat, photo);
        // The file is deleted after it is typed but before OK, so the send fails with status 3.
        new File(photo).delete();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ask_ok));
        CTNMessage failed = last(chat);
        assertEquals(3, failed.getSendStatus());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Once a real PNG is back at the path, the continue-upload event takes the failed row out
        // of the list and sends the image again as a new last row with status 2.
        RxBus.getInstance().send(new ContinueUpLoadEvent(failed));
        idle();
        assertEquals(-1, adapter(chat).indexOf(failed.getMsgId()));
        assertEquals(2, last(chat).getSendStatus());

        // The background event is handled without idling and sets the list background from the
        // image path.
        RxBus.getInstance().send(new ChatSetBgEvent(photo));
        assertNotNull(list(chat).getBackground());
        CTNMessage first = shown(chat).get(0);
        // Type 3 removes the listed messages at once. The refresh_chat_list intent reloads the
        // first page of 15. Type 1 appends a message that was stored outside the chat.
        RxBus.getInstance().send(new RefreshChatActivityEvent(3, Arrays.asList(first)));
        assertEquals(-1, adapter(chat).indexOf(first.getMsgId()));
        RxBus.getInstance().send(new Intent().putExtra("refresh_chat_list", true));
        idle();
        assertEquals(15, shown(chat).size());
        CTNMessage elsewhere = new TNMessage.Builder("c_201", "c_100", "c_100").content(failed.getMsgBody()).build();
        elsewhere.setType(52);
        elsewhere.setTalker("c_201");
        elsewhere.setMyFeedId("c_100");
        new ChatBaseModel().addChatMsg(elsewhere);
        RxBus.getInstance().send(new RefreshChatActivityEvent(1, Arrays.asList(elsewhere)));
        assertEquals(elsewhere.getMsgId(), last(chat).getMsgId());
    }

    @Test
    public void theHeaderTheBarsAvatarPermissionsAndBackFollowTheirRules() {
        ChatActivity chat = open("rb_1", 51, 0);
        // Twenty-one taps on the header title open the database viewer screen.
        for (int i = 0; i < 21; i++) {
            click(chat, R.id.header_title);
        }
        assertEquals(ChatDBDataActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        click(chat, R.id.header_icon);
        assertEquals("rb_1", shadowOf(chat).getNextStartedActivity().getStringExtra("feedId"));
        // The input bar's avatar opens the user's own profile.
        click(chat, R.id.iv_input_avatar);
        assertEquals("c_100", shadowOf(chat).getNextStartedActivity().getStringExtra("feedId"));
        // Once the user's own card is in org_card, the header icon no longer opens a profile and
        // shows the unsupported-card toast instead.
        ToonDatabase.get().execSQL("INSERT INTO org_card VALUES (?, ?)", new Object[]{"c_100", "0"});
        click(chat, R.id.header_icon);
        assertEquals("名片不支持聊天", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(chat, R.id.tv_input_voice_switch);
        touch(chat.findViewById(R.id.tv_input_voice_press), MotionEvent.ACTION_DOWN, 1);
        String[] asked = shadowOf(chat).getLastRequestedPermission().requestedPermissions;
        // Answering the chat's permission request with the first result denied shows the
        // record-failure toast.
        chat.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(chat.getString(R.string.record_fail_check_permission), ShadowToast.getTextOfLatestToast());

        // back closes the open panel first, then goes to the main screen
        click(chat, R.id.tv_input_emoji);
        chat.onBackPressed();
        assertFalse(chat.isPanelShow());
        chat.onBackPressed();
        assertEquals(MainScreenActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * chatSeqId 0 opens the chat at the newest page; a non-zero seq opens it at that message, as
     * the first test shows.
     */
    private ChatActivity open(String talker, int type, long seq) {
        controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("myFeedId", "c_100")
                .putExtra("talker", talker).putExtra("chatType", type).putExtra("chatSeqId", seq)).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /**
     * Only sets the text, without idling; send() idles through click().
     */
    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input_text)).setText(text);
    }

    private static void send(ChatActivity chat, String text) {
        type(chat, text);
        click(chat, R.id.tv_input_send);
    }

    /** The positive button of the dialog on screen. */
    private static void ok() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static RecyclerView list(ChatActivity chat) {
        return (RecyclerView) chat.findViewById(R.id.chat_message_list);
    }

    private static ChatMessageAdapter adapter(ChatActivity chat) {
        return (ChatMessageAdapter) list(chat).getAdapter();
    }

    /**
     * The adapter's live list, oldest first; it changes as the chat updates.
     */
    private static List<CTNMessage> shown(ChatActivity chat) {
        return adapter(chat).getMessages();
    }

    private static CTNMessage last(ChatActivity chat) {
        return shown(chat).get(shown(chat).size() - 1);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, which is why
     * aTapOpensWhatTheMessageHolds makes the list tall.
     */
    private static View row(ChatActivity chat, int position, int id) {
        return list(chat).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(ChatActivity chat, int id) {
        return text(chat.findViewById(id));
    }

    /** The text of a text, notice or call-status message. */
    private static String said(CTNMessage message) {
        // Parses the body's formatBody() JSON and reads its "text" field; a body without that
        // field makes get return null and the call fail.
        return new Gson().fromJson(message.getMsgBody().formatBody(), JsonObject.class).get("text").getAsString();
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, which leaves the device offline; any other
        // type becomes a connected network of that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Intent started(ChatActivity chat) {
        // Only peeks, leaving the start queued for answer() to consume.
        return shadowOf(chat).peekNextStartedActivityForResult().intent;
    }

    /** The screen that the chat opened answers. */
    private static void answer(ChatActivity chat, int resultCode, Intent data) {
        // Pops the oldest for-result start and delivers the result against its intent, so the chat
        // sees the request code it used.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, resultCode, data);
        idle();
    }

    /** Taps an item of the function panel and opens the screen that it starts. */
    @SuppressWarnings("unchecked")
    private Activity function(ChatActivity chat, int position) throws Exception {
        // Idles one second first so that earlier taps no longer trip the fast-click guard, then
        // follows first children down to the GridView of the first page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = chat.findViewById(R.id.fl_input_panel);
        while (!(panel instanceof GridView)) {
            panel = ((ViewGroup) panel).getChildAt(0);
        }
        ((GridView) panel).performItemClick(null, position, position);
        idle();
        mStarted = shadowOf(chat).peekNextStartedActivityForResult();
        // A tap that starts nothing for result, such as the single-chat call item, which shows a
        // dialog, returns null.
        if (mStarted == null) {
            return null;
        }
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(mStarted.intent.getComponent().getClassName()),
                mStarted.intent).setup().get();
        idle();
        return screen;
    }

    /** A long press on the message's content and an action of its menu. */
    private static void act(ChatActivity chat, int position, String action) {
        row(chat, position, R.id.chat_item_content).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(action));
        idle();
    }

    /** The call stand-in hangs up the call that the chat started. */
    private static void hangUp(Intent call) {
        click(Robolectric.buildActivity(CallScreenActivity.class, call).setup().get(), com.syvero.toon.R.id.standin_ok);
    }

    /** The url of an uploaded file, or the path of the url's download. */
    private static String transfer(String url) throws Exception {
        // The callback writes its result into this array during idle(); if onFail is called
        // instead, the method returns null.
        final String[] data = new String[1];
        FileTransferCallback callback = new FileTransferCallback() {
            @Override
            public void onFinish(int referenceId, String result) {
                data[0] = result;
            }

            @Override
            public void onFail(int referenceId) {
            }
        };
        if (url == null) {
            SysCloudManager.getInstance().upload(file("media.bin"), callback);
        } else {
            SysCloudManager.getInstance().download(url, file("download"), callback);
        }
        idle();
        return data[0];
    }

    private static String file(String name) throws Exception {
        // Overwrites any earlier file of the same name in the app's files directory with 100 zero
        // bytes.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[100]);
        return file.getPath();
    }

    private static void touch(View view, int action, float x) {
        // x is the horizontal position within the view and y is fixed at 1, so a negative x lies
        // left of the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
        idle();
    }

    /** The file of the running recording, with some sound in it. */
    private static File recording() throws Exception {
        // The voice cache directory must hold at least one file; after sorting by name the last
        // file is taken as the running recording.
        File[] files = new File(CommonFilePathConfig.DIR_APP_CACHE_VOICE).listFiles();
        Arrays.sort(files);
        File voice = files[files.length - 1];
        Files.write(voice.toPath(), new byte[100]);
        return voice;
    }
}

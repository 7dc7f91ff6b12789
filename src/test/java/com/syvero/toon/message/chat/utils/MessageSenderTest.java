/*
 * Tests MessageSender's send paths against the chat.json fixture: texts to friends, blocked
 * relations, robots, group mentions, image batches, voice placeholders, resends and call-status
 * texts. Each sender is first configured with a chat type, the user's own feed and a talker. A
 * send stores the message locally at once; the backend's reply is processed when the main looper
 * idles, and it reaches the listener registered in setUp. The tests read the stored copy back by
 * session and msgId, and they read the backend's "files" array to see what was uploaded.
 */
package com.syvero.toon.message.chat.utils;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.syvero.StandIns;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.utils.MsgSendModel;
import com.toon.im.service.OnMsgSendListener;
import com.toon.tnim.body.CommonBody;
import com.toon.tnim.body.ToonBizBody;
import com.toon.tnim.comm.Feed;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.TNMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    /**
     * Session id of the single chat between c_100 and c_201: the own feed, then the talker, joined
     * by "_".
     */
    private static final String SESSION = "c_100_c_201";
    /**
     * Prefix of the URLs the backend gives to uploads. It is followed by the upload's 1-based
     * number and the file name, so the second upload of c.jpg ends in "2/" plus that name.
     */
    private static final String FILES = "https://file.syvero.example/file/";

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/chat.json");

    /**
     * One entry per backend acknowledgement, as "session msgId seq result"; local send results are
     * ignored.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        MsgSendModel.getInstance().registerMessageSendListener(new OnMsgSendListener() {
            @Override
            public void onSendResult(String sessionId, String msgId, long seq, int result) {
                results.add(sessionId + " " + msgId + " " + seq + " " + result);
            }

            @Override
            public void onLocalSendResult(String msgId, int result) {
            }
        });
    }

    /**
     * setSendInfo has to run before any send. Here 52 is used for friends, 51 for robots and 53
     * for groups.
     */
    private static MessageSender sender(int chatType, String myFeedId, String talker) {
        MessageSender sender = new MessageSender();
        sender.setSendInfo(chatType, myFeedId, talker);
        return sender;
    }

    /**
     * When no stored row matches, the result is a message with a null msgId rather than null,
     * which the notMine check relies on.
     */
    private static CTNMessage stored(String sessionId, CTNMessage message) {
        return new ChatBaseModel().getChatMsgByMsgId(sessionId, message.getMsgId());
    }

    /**
     * Refusal and prompt notices carry an IMNoticeBody instead of a TextBody; any other body type
     * fails the cast.
     */
    private static String text(CTNMessage message) {
        return message.getMsgBody() instanceof CommonBody.TextBody ? ((CommonBody.TextBody) message.getMsgBody()).getText()
                : ((ToonBizBody.IMNoticeBody) message.getMsgBody()).getText();
    }

    /**
     * createTempFile uses name as the suffix, so the path ends with name; the file's content is
     * the name's bytes, which the upload check decodes and compares.
     */
    private static String file(String name) throws IOException {
        File file = File.createTempFile("chat", name);
        Files.write(file.toPath(), name.getBytes());
        return file.getPath();
    }

    private JsonArray files() {
        return standIns.backend.getState().getAsJsonArray("files");
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aTextToAFriendIsStoredSentNumberedAfterTheHistoryAndAcknowledged() {
        // Before idling, the stored message has status 1. After the backend replies it has status
        // 2 and seq 3, the number after the session's stored history, and one acknowledgement with
        // result 0 is logged.
        CTNMessage text = sender(52, "c_100", "c_201").sendText("明天见").get(0);
        assertEquals(1, stored(SESSION, text).getSendStatus());
        idle();
        assertEquals(Arrays.asList(SESSION + " " + text.getMsgId() + " 3 0"), results);
        CTNMessage saved = stored(SESSION, text);
        assertEquals(2, saved.getSendStatus());
        assertEquals(3, saved.getSeqId());
        assertEquals("明天见", text(saved));
    }

    @Test
    public void aBlockedRelationAnotherCardOrARobotWithoutAutoReplyGetsARefusalNotice() {
        // c_202 refuses the sender: the text is stored with status 3, and a refusal notice follows
        // it with a timestamp exactly one greater. Both messages are returned.
        List<CTNMessage> blocked = sender(52, "c_100", "c_202").sendText("你好");
        assertEquals(3, stored("c_100_c_202", blocked.get(0)).getSendStatus());
        assertEquals("消息已发出,但被对方拒收了。", text(stored("c_100_c_202", blocked.get(1))));
        assertEquals(blocked.get(0).getTimestamp() + 1, blocked.get(1).getTimestamp());
        // Sending as c_201 to c_100 is refused before anything is stored, so the lookup finds no
        // msgId, and the returned notice asks to exchange cards first.
        List<CTNMessage> notMine = sender(52, "c_201", "c_100").sendText("你好");
        assertEquals("请先交换名片", text(notMine.get(1)));
        assertNull(stored(SESSION, notMine.get(0)).getMsgId());
        // Robot rb_1 accepts the text and acknowledges it after idling. rb_2 refuses at once with
        // status 3 and the same prompt. Only the rb_1 send reaches the listener, leaving one
        // result.
        CTNMessage asked = sender(51, "c_100", "rb_1").sendText("天气").get(0);
        List<CTNMessage> refused = sender(51, "c_100", "rb_2").sendText("你好");
        assertEquals(3, refused.get(0).getSendStatus());
        assertEquals("请先交换名片", text(refused.get(1)));
        idle();
        assertEquals(2, stored("rb_1", asked).getSendStatus());
        assertEquals(1, results.size());
    }

    @Test
    public void aGroupTextMentionsTheNamedMembersOrAll() {
        // Group talker "1" is stored under session "gc_1".
        MessageSender group = sender(53, "c_100", "1");
        Map<String, Feed> members = new HashMap<>();
        members.put("c_201", new Feed("c_201", "张伟"));
        members.put("c_203", new Feed("c_203", "陈静"));
        CTNMessage some = group.sendText("@张伟 看一下", members).get(0);
        // With member "-1" present, the "@" text for everyone sets isAtAll and leaves the at-feed
        // list null. Without it, only the members whose names follow "@" in the text are listed:
        // c_201 but not c_203.
        members.put("-1", new Feed("-1", "所有人"));
        CTNMessage all = group.sendText("@所有人 开会", members).get(0);
        idle();
        CommonBody.TextBody someBody = (CommonBody.TextBody) stored("gc_1", some).getMsgBody();
        assertEquals(1, someBody.getAtFeeds().size());
        assertEquals("c_201", someBody.getAtFeeds().get(0).getFeedId());
        assertFalse(someBody.isAtAll());
        CommonBody.TextBody allBody = (CommonBody.TextBody) stored("gc_1", all).getMsgBody();
        assertTrue(allBody.isAtAll());
        assertNull(allBody.getAtFeeds());
        assertEquals(2, stored("gc_1", all).getSendStatus());
    }

    @Test
    public void aBatchOfImagesIsUploadedBeforeSending() throws IOException {
        List<String> paths = Arrays.asList(file("a.jpg"), file("b.png"));
        // true marks both images as originals; each image's URL carries its upload number i + 1,
        // and each stored upload's Base64 content decodes to the image's name.
        List<CTNMessage> images = sender(52, "c_100", "c_201").sendImgs(paths, true);
        idle();
        for (int i = 0; i < 2; i++) {
            CTNMessage saved = stored(SESSION, images.get(i));
            CommonBody.ImageBody body = (CommonBody.ImageBody) saved.getMsgBody();
            assertEquals(FILES + (i + 1) + "/" + new File(paths.get(i)).getName(), body.getUrl());
            String content = files().get(i).getAsJsonObject().get("content").getAsString();
            assertTrue(paths.get(i).endsWith(new String(Base64.decode(content, Base64.NO_WRAP))));
            assertTrue(body.isOriginal());
            assertEquals(2, saved.getSendStatus());
        }
        assertEquals(2, results.size());
    }

    @Test
    public void theVoicePlaceholderIsReusedByTheVoiceThatFollows() throws IOException {
        MessageSender sender = sender(52, "c_100", "c_201");
        // The placeholder's voice body has status 2; sendVoice then reuses that same body object,
        // which becomes status 3 with a 5-second time once it is sent.
        CTNMessage placeholder = sender.sendEmptyVoice();
        assertEquals(2, ((CommonBody.VoiceBody) placeholder.getMsgBody()).getStatus());
        CTNMessage voice = sender.sendVoice(file("v.amr"), 5).get(0);
        assertSame(placeholder.getMsgBody(), voice.getMsgBody());
        idle();
        CommonBody.VoiceBody body = (CommonBody.VoiceBody) stored(SESSION, voice).getMsgBody();
        assertEquals(3, body.getStatus());
        assertEquals(5, body.getTime());
        assertEquals(2, stored(SESSION, voice).getSendStatus());
    }

    @Test
    public void aResentImageIsUploadedOnlyWhenItHasNoUrl() throws IOException {
        MessageSender sender = sender(52, "c_100", "c_201");
        String image = file("c.jpg");
        CTNMessage uploaded = sender.sendImg(image, null, 40, 30, false).get(0);
        idle();
        // Resending the stored, already uploaded message gets a new msgId but causes no second
        // upload. A message built from a local path only is uploaded first, as upload number 2.
        CTNMessage again = sender.sendMessage(stored(SESSION, uploaded)).get(0);
        idle();
        assertNotEquals(uploaded.getMsgId(), again.getMsgId());
        assertEquals(1, files().size());
        assertEquals(2, stored(SESSION, again).getSendStatus());
        CommonBody.ImageBody local = new CommonBody.ImageBody();
        local.setImagePath(image);
        CTNMessage resent = sender.sendMessage(new TNMessage.Builder("c_100", "c_201", "10002").content(local).build()).get(0);
        idle();
        assertEquals(2, files().size());
        assertEquals(FILES + "2/" + new File(image).getName(), ((CommonBody.ImageBody) stored(SESSION, resent).getMsgBody()).getUrl());
        assertEquals(2, stored(SESSION, resent).getSendStatus());
    }

    @Test
    public void callStatusTextsAreStoredForSingleAndGroupChats() {
        ChatStatusEvent single = new ChatStatusEvent();
        single.setType(52);
        single.setMyFeedId("c_100");
        single.setTaker("c_201");
        single.setSessionID(SESSION);
        single.setChatStatusTxt("通话时长 00:12");
        single.setOrientation(1);
        MessageSender sender = sender(52, "c_100", "c_201");
        // Call-status texts are stored by ChatVideoMsgDBHelper. Sending the same event twice,
        // first with true and then with false, keeps a single row and returns the same msgId. That
        // row is the user's own message and carries the call push summary.
        CTNMessage call = sender.sendVideoText(single, true).get(0);
        CTNMessage shown = sender.sendVideoText(single, false).get(0);
        List<CTNMessage> rows = ChatVideoMsgDBHelper.getInstance().queryMsgBySession(SESSION);
        assertEquals(1, rows.size());
        assertEquals("通话时长 00:12", ((CommonBody.VideoTextBody) rows.get(0).getMsgBody()).getText());
        assertEquals(1, rows.get(0).isMyMsg());
        assertEquals("[语音通话]", rows.get(0).getPushInfo());
        assertEquals(call.getMsgId(), shown.getMsgId());

        ChatStatusEvent group = new ChatStatusEvent();
        group.setType(53);
        group.setMyFeedId("c_100");
        group.setTaker("gc_1");
        group.setChatStatusTxt("张伟发起了语音通话");
        // The group variant stores its text under gc_1 as an imitated message.
        sender(53, "c_100", "1").sendGroupVideoText(group, true);
        rows = ChatVideoMsgDBHelper.getInstance().queryMsgBySession("gc_1");
        assertEquals("张伟发起了语音通话", text(rows.get(0)));
        assertTrue(rows.get(0).isImitate());
    }
}

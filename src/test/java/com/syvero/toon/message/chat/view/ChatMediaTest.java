/*
 * Robolectric tests for the chat media screens: the gallery picker's filters and limits, the
 * group-member picker's maximum, and the extras the photo recorder returns. Each test opens a
 * screen from the shared `chat` activity, and `started` then builds that screen from the intent
 * chat queued. `shoot` drives the recorder through a fake camera round trip.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;

import com.syvero.StandIns;
import com.syvero.picture.gallery.GalleryActivity;
import com.syvero.picture.gallery.GalleryConfig;
import com.syvero.picture.gallery.entity.MediaInfo;
import com.syvero.toon.common.utils.CameraUtils;
import com.syvero.toon.message.chat.utils.video.PhotoRecorderActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.toon.im.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static android.media.MediaMetadataRetriever.*;
import static com.syvero.toon.configs.CommonFilePathConfig.DIR_APP_CACHE_CAMERA;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/chat.json");

    private final Activity chat = Robolectric.setupActivity(Activity.class);

    /**
     * Pops the next intent that chat started and builds the given activity from it, so the launch
     * call must come first. Each call consumes one queued intent.
     */
    private Activity started(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    @Test
    public void galleryKeepsToFiltersAndLimits() {
        // Each row is title, MIME type, size and duration. big (9000) exceeds the 1000 image size
        // limit, long's 20000 duration is rejected under the video time limit of 10, and 3gp is
        // not an allowed video type.
        for (String row : "a image/png 1 0,big image/png 9000 0,c video/mp4 1 5000,3gp video/3gpp 1 0,long video/mp4 1 20000".split(",")) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < 4; i++) {
                // Column i of the row goes to key i of the fixed key list.
                values.put(new String[]{"title", "mime_type", "_size", "duration"}[i], row.split(" ")[i]);
            }
            // Inserting through Robolectric's content resolver makes the rows visible to the
            // gallery's media query.
            chat.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        }
        GalleryActivity.openActivity(chat, new GalleryConfig.Build().setLimitPickPhoto(2).setHasVideo(true).setMaxVideoTime(10)
                .setFilterMimeTypes(new String[]{"video/mp4"}).setMaxImageSize(1000).build(), 1);
        Activity gallery = started(GalleryActivity.class);
        AbsListView grid = (AbsListView) gallery.findViewById(android.R.id.list);
        String toasts = "";
        // Expected toasts in click order: long is too long, big is too large, and 3gp gives null
        // because it never appears in the grid. a and c are picked silently, and the second big
        // then hits the limit of 2 before its size is checked.
        for (String title : "long big 3gp a c big".split(" ")) {
            // Without the reset, a click that shows no toast would repeat the previous toast's
            // text instead of null.
            ShadowToast.reset();
            for (int i = 0; i < grid.getCount(); i++) {
                if (((MediaInfo) grid.getItemAtPosition(i)).getTitle().equals(title)) {
                    grid.performItemClick(null, i, i);
                }
            }
            // A null toast text is appended as "null".
            toasts += ShadowToast.getTextOfLatestToast() + ",";
        }
        assertEquals("视频过长，无法发送,图片过大，无法发送,null,null,null,最多选择2个,", toasts);
        gallery.findViewById(R.id.header_right).performClick();
        // Selection order is kept: index 0 is a and index 1 is c.
        assertEquals("c", shadowOf(gallery).getResultIntent().<MediaInfo>getParcelableArrayListExtra("MEDIA_INFO").get(1).getTitle());
    }

    @Test
    public void memberPickerKeepsToMaximum() {
        MessageModel.getInstance().openSinglePanFragment(chat, "", 1, new Intent().putExtra("myFeedId", "c_100").putExtra("talker", "1")
                .putExtra("max_selector_count", 1).putExtra("max_selector_prompt_message", "最多1人").getExtras(), ChatSelectGroupMembersFragment.class);
        Activity picker = started(SingleFragmentActivity.class);
        AbsListView list = (AbsListView) picker.findViewById(android.R.id.list);
        // With a maximum of 1, the click at position 0 is refused with the prompt from
        // max_selector_prompt_message, so only the position-1 member (c_203) is returned.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        assertEquals("最多1人", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.header_right).performClick();
        assertEquals("[c_203]", shadowOf(picker).getResultIntent().getStringArrayListExtra("feeds").toString());
    }

    /**
     * Requires chat to have already queued the recorder's intent. It writes one byte to the file
     * the camera intent names, registers fake video metadata for that path, and feeds RESULT_OK
     * back to the recorder.
     */
    private Intent shoot() throws Exception {
        Activity recorder = started(PhotoRecorderActivity.class);
        Intent camera = shadowOf(recorder).getNextStartedActivity();
        String path = DIR_APP_CACHE_CAMERA + "/" + ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        new FileOutputStream(path).write(1);
        addMetadata(path, METADATA_KEY_DURATION, "12500");
        addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "1920");
        addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "1080");
        addMetadata(path, METADATA_KEY_VIDEO_ROTATION, "90");
        shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, null);
        return shadowOf(recorder).getResultIntent();
    }

    @Test
    public void recorderAnswersWhatChatReads() throws Exception {
        String jpg = DIR_APP_CACHE_CAMERA + "/1.jpg";
        CameraUtils.getIntance().takePhoto(DIR_APP_CACHE_CAMERA, jpg, chat, 2);
        Intent photo = shoot();
        assertEquals("2 " + jpg, photo.getIntExtra("record_type", 0) + " " + photo.getStringExtra("camera_path"));
        // Queues an extra-less intent so the second shoot opens the recorder in video mode, giving
        // record_type 1.
        chat.startActivity(new Intent());
        Intent video = shoot();
        // 12500 becomes duration 12. Rotation 90 swaps the 1920x1080 frame into width 1080 and
        // height 1920, and the file length is the single written byte.
        assertEquals("1 12 1080 1920 1", video.getIntExtra("record_type", 0) + " " + video.getIntExtra("duration", 0) + " "
                + video.getIntExtra("width", 0) + " " + video.getIntExtra("height", 0) + " " + new File(video.getStringExtra("video_path")).length());
    }
}

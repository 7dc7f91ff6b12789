package com.syvero.toon.message.chat.utils.video;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.syvero.toon.common.utils.CameraUtils;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.toon.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

@RunWith(RobolectricTestRunner.class)
public class PhotoRecorderActivityTest {

    /** The system camera writes the file and answers OK; gives the recorder's answer. */
    private static Intent shoot(Intent start, String action) throws Exception {
        PhotoRecorderActivity recorder = Robolectric.buildActivity(PhotoRecorderActivity.class, start).setup().get();
        String path = ((TextView) recorder.findViewById(R.id.tv_recorder_path)).getText().toString();
        Files.write(new File(path).toPath(), new byte[]{1});
        addMetadata(path, METADATA_KEY_DURATION, "12500");
        addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "1920");
        addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "1080");
        addMetadata(path, METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowActivity shadow = shadowOf(recorder);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(action, camera.getAction());
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void aPhotoIsAnsweredWithItsPathAndAVideoWithItsLengthAndShownSize() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String path = CommonFilePathConfig.DIR_APP_CACHE_CAMERA + "/1.jpg";
        CameraUtils.getIntance().takePhoto(CommonFilePathConfig.DIR_APP_CACHE_CAMERA, path, chat, 2);
        Intent photo = shoot(shadowOf(chat).getNextStartedActivityForResult().intent, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(2, photo.getIntExtra("record_type", 0));
        assertEquals(path, photo.getStringExtra("camera_path"));

        Intent video = shoot(new Intent(), MediaStore.ACTION_VIDEO_CAPTURE);
        assertEquals(1, video.getIntExtra("record_type", 0));
        assertEquals(12, video.getIntExtra("duration", 0));
        assertEquals(1080, video.getIntExtra("width", 0));
        assertEquals(1920, video.getIntExtra("height", 0));
        assertEquals(true, new File(video.getStringExtra("video_path")).exists());
    }
}

package com.syvero.toon.message.chat.utils.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoRecorderActivityTest {

    private static void write(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    /** Answers the system camera with OK; returns the recorder's result. */
    private static ShadowActivity shoot(PhotoRecorderActivity recorder, String action) {
        ShadowActivity shadow = shadowOf(recorder);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(action, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow;
    }

    @Test
    public void aPhotoIsAnsweredWithItsPathAndAVideoWithItsSize() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = CommonFilePathConfig.DIR_APP_CACHE_CAMERA + "/";
        String path = dir + CameraUtils.getIntance().getCameraName() + ".jpg";
        CameraUtils.getIntance().takePhoto(dir, path, chat, 2);
        Intent opened = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoRecorderActivity recorder = Robolectric.buildActivity(PhotoRecorderActivity.class, opened).setup().get();
        write(path);
        Intent photo = shoot(recorder, MediaStore.ACTION_IMAGE_CAPTURE).getResultIntent();
        assertEquals(2, photo.getIntExtra("record_type", -1));
        assertEquals(path, photo.getStringExtra("camera_path"));

        recorder = Robolectric.buildActivity(PhotoRecorderActivity.class, new Intent()).setup().get();
        String video = ((TextView) recorder.findViewById(R.id.tv_recorder_path)).getText().toString();
        write(video);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        Intent result = shoot(recorder, MediaStore.ACTION_VIDEO_CAPTURE).getResultIntent();
        assertEquals(1, result.getIntExtra("record_type", -1));
        assertEquals(video, result.getStringExtra("video_path"));
        assertEquals(12, result.getIntExtra("duration", 0));
        assertEquals(1080, result.getIntExtra("width", 0));
        assertEquals(1920, result.getIntExtra("height", 0));
    }
}

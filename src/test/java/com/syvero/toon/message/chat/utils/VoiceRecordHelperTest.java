package com.syvero.toon.message.chat.utils;

import android.app.Activity;

import com.syvero.toon.configs.CommonFilePathConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordHelperTest {

    @Test
    public void aCancelledRecordingLeavesNoFileAndAFinishedOneKeepsIt() throws Exception {
        VoiceRecordHelper helper = new VoiceRecordHelper(Robolectric.buildActivity(Activity.class).setup().get());
        for (boolean cancel : new boolean[]{true, false}) {
            File file = new File(CommonFilePathConfig.DIR_APP_CACHE_VOICE, cancel + ".amr");
            file.getParentFile().mkdirs();
            file.createNewFile();
            helper.startVoiceRecord(file.getPath());
            helper.stopVoiceRecord(cancel, cancel ? file.getPath() : null);
            assertTrue(file.exists() != cancel);
        }
    }
}

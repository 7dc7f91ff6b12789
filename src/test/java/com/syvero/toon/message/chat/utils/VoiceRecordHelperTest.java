package com.syvero.toon.message.chat.utils;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordHelperTest {

    @Test
    public void aCancelledRecordingLeavesNoFileAndASentOneKeepsIt() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceRecordHelper helper = new VoiceRecordHelper(chat);
        for (boolean cancel : new boolean[]{true, false}) {
            File file = new File(chat.getFilesDir(), cancel + ".amr");
            file.createNewFile();
            helper.startVoiceRecord(file.getPath());
            helper.stopVoiceRecord(cancel, file.getPath());
            assertEquals(!cancel, file.exists());
        }
    }
}

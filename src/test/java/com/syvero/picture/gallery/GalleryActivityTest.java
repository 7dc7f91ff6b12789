package com.syvero.picture.gallery;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;

import com.syvero.StandIns;
import com.syvero.picture.gallery.entity.MediaInfo;
import com.syvero.toon.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Rule
    public final StandIns standIns = new StandIns("stubs/data.json");

    /** Adds a file to the device's media store, as its scanner does. */
    private static void media(Activity activity, String name, String mimeType, long size, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DURATION, duration);
        activity.getContentResolver().insert(mimeType.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void onlyOfferedMediaWithinTheLimitsArePicked() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        media(chat, "a.jpg", "image/jpeg", 100, 0);
        media(chat, "b.jpg", "image/jpeg", 5000000, 0);
        media(chat, "c.mp4", "video/mp4", 900, 5000);
        media(chat, "d.3gp", "video/3gpp", 900, 5000);
        media(chat, "e.mp4", "video/mp4", 900, 20000);
        media(chat, "f.png", "image/png", 100, 0);
        GalleryActivity.openActivity(chat, new GalleryConfig.Build().setLimitPickPhoto(2).setHasOriginalPic(true).setHasVideo(true)
                .setMaxVideoTime(10).setFilterMimeTypes(new String[]{"video/mp4"}).setMaxImageSize(1000000).build(), 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        GridView grid = (GridView) gallery.findViewById(R.id.gv_gallery);
        assertEquals(5, grid.getCount());
        String[] taps = {"b.jpg", "a.jpg", "e.mp4", "c.mp4", "f.png"};
        String[] refusals = {"图片过大，无法发送", null, "视频过长，无法发送", null, "最多选择2个"};
        for (int i = 0; i < taps.length; i++) {
            ShadowToast.reset();
            for (int position = 0; position < grid.getCount(); position++) {
                if (((MediaInfo) grid.getItemAtPosition(position)).getTitle().equals(taps[i])) {
                    grid.performItemClick(null, position, position);
                }
            }
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) gallery.findViewById(R.id.cb_gallery_original)).setChecked(true);
        gallery.findViewById(R.id.header_right).performClick();

        ShadowActivity shadow = shadowOf(gallery);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("IS_ORIGINAL", false));
        List<MediaInfo> picked = shadow.getResultIntent().getParcelableArrayListExtra("MEDIA_INFO");
        assertEquals(2, picked.size());
        assertEquals("a.jpg", picked.get(0).getTitle());
        assertEquals("c.mp4", picked.get(1).getTitle());
    }
}

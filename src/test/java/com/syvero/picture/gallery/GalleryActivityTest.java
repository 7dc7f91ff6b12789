package com.syvero.picture.gallery;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.GridView;

import com.syvero.picture.gallery.entity.MediaInfo;
import com.syvero.toon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void onlyFilteredMediaAreOfferedAndPicksKeepToTheLimits() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // the device's media: title, MIME type, size, duration
        Object[][] media = {{"a", "image/jpeg", 100, 0}, {"big", "image/jpeg", 5000000, 0}, {"c", "video/mp4", 900, 5000},
                {"mkv", "video/x-matroska", 900, 5000}, {"long", "video/mp4", 900, 20000}, {"f", "image/png", 100, 0}};
        for (Object[] row : media) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, (String) row[0]);
            values.put(MediaStore.MediaColumns.TITLE, (String) row[0]);
            values.put(MediaStore.MediaColumns.MIME_TYPE, (String) row[1]);
            values.put(MediaStore.MediaColumns.SIZE, (Integer) row[2]);
            values.put(MediaStore.MediaColumns.DURATION, (Integer) row[3]);
            chat.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        }
        GalleryActivity.openActivity(chat, new GalleryConfig.Build().setLimitPickPhoto(2).setHasVideo(true).setMaxVideoTime(10)
                .setFilterMimeTypes(new String[]{"video/mp4"}).setMaxImageSize(1000000).build(), 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gv_gallery);
        assertEquals(5, grid.getCount());
        String[][] taps = {{"big", "图片过大，无法发送"}, {"a", null}, {"long", "视频过长，无法发送"}, {"c", null}, {"f", "最多选择2个"}};
        for (String[] tap : taps) {
            ShadowToast.reset();
            for (int position = 0; position < grid.getCount(); position++) {
                if (((MediaInfo) grid.getItemAtPosition(position)).getTitle().equals(tap[0])) {
                    grid.performItemClick(null, position, position);
                }
            }
            assertEquals(tap[1], ShadowToast.getTextOfLatestToast());
        }
        gallery.findViewById(R.id.header_right).performClick();
        shadowOf(getMainLooper()).idle();
        List<MediaInfo> picked = shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("MEDIA_INFO");
        assertEquals("a", picked.get(0).getTitle());
        assertEquals("c", picked.get(1).getTitle());
        assertEquals(2, picked.size());
    }
}

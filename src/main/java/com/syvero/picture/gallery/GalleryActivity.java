/*
 * A picker for the device's pictures and videos. openActivity passes a GalleryConfig, which
 * initDataFromFront reads, using defaults when it is missing. onCreateContentView queries
 * MediaStore newest first, keeps the images and the allowed videos, and lays them out in a
 * four-column grid under an optional original-picture checkbox. Taps toggle entries in mPicked
 * within the config's limits. The header's right button returns the picks with the checkbox state,
 * and the overridden finish plays the exit animation.
 */
package com.syvero.picture.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.picture.gallery.entity.MediaInfo;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class GalleryActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in initDataFromFront, which must run before onCreateContentView reads its filters.
     */
    private GalleryConfig mConfig;
    /**
     * Picks in tap order. The grid dims every cell whose item is in here.
     */
    private final ArrayList<MediaInfo> mPicked = new ArrayList<>();
    private ArrayAdapter<MediaInfo> mAdapter;
    private CheckBox mOriginal;

    public static void openActivity(Activity activity, GalleryConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GalleryActivity.class).putExtra("config", config), requestCode);
        // The enter animation is set right after the start; 0 keeps the calling screen still.
        activity.overridePendingTransition(config.enterAnim, 0);
    }

    @Override
    public void initDataFromFront() {
        mConfig = (GalleryConfig) getIntent().getSerializableExtra("config");
        // A missing extra falls back to a default config, so later reads need no null check.
        mConfig = mConfig != null ? mConfig : new GalleryConfig();
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        // Both header buttons route to onClick, which tells them apart by view id.
        return new Header.Builder(this, container).setTitle("图片和视频").setBackButton(this).setRightButton("发送", this).build();
    }

    @Override
    public View onCreateContentView() {
        mAdapter = new ArrayAdapter<MediaInfo>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // -1 is MATCH_PARENT, so a cell fills its column's width at 240 pixels high.
                cell.setLayoutParams(new AbsListView.LayoutParams(-1, 240));
                MediaInfo info = getItem(position);
                cell.setAlpha(mPicked.contains(info) ? 0.4f : 1);
                // The tag is compared by identity. A recycled cell that now shows a different item
                // decodes that item's picture afresh.
                if (cell.getTag() != info) { // a cell decodes its picture once, not again with each pick
                    cell.setTag(info);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 8 decodes at an eighth of the width and height, a
                    // sixty-fourth of the pixels.
                    options.inSampleSize = 8;
                    cell.setImageBitmap(info.getMimeType().startsWith("video") ? ThumbnailUtils.createVideoThumbnail(info.getPath(),
                            MediaStore.Images.Thumbnails.MINI_KIND) : BitmapFactory.decodeFile(info.getPath(), options));
                }
                return cell;
            }
        };
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_data", "mime_type", "title", "_size", "width", "height", "orientation", "duration"},
                "mime_type LIKE ? OR mime_type LIKE ?", new String[]{"image/%", "video/%"}, "date_added DESC");
        // values follows the projection order, so values[1] is the mime type that the filter below
        // reads.
        while (cursor.moveToNext()) {
            String[] values = new String[8];
            for (int i = 0; i < 8; i++) {
                values[i] = cursor.getString(i);
            }
            // && binds tighter than ||, so images are always kept. Videos are kept only when
            // hasVideo is set, and then all of them if the filter list is empty, or only listed
            // types otherwise. Example: with hasVideo true and filter {"video/mp4"}, a video/mp4
            // is kept and a video/3gpp dropped.
            if (values[1].startsWith("image") || mConfig.hasVideo && (mConfig.filterMimeTypes.length == 0
                    || Arrays.asList(mConfig.filterMimeTypes).contains(values[1]))) {
                mAdapter.add(new MediaInfo(values));
            }
        }
        cursor.close();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mOriginal = new CheckBox(this);
        mOriginal.setText("原图");
        // The checkbox is always created, so onClick can read it even when it is hidden.
        mOriginal.setVisibility(mConfig.hasOriginalPic ? View.VISIBLE : View.GONE);
        layout.addView(mOriginal);
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(4);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        layout.addView(grid);
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaInfo info = mAdapter.getItem(position);
        // A true result means the item was already picked. The second tap just unpicks it without
        // any checks.
        if (!mPicked.remove(info)) {
            boolean video = info.getMimeType().startsWith("video");
            // The count limit is checked first, then a video's duration, then an image's size. A
            // limit of 0 turns the duration or size check off. maxVideoTime is multiplied by 1000
            // before the comparison. For example, 15 allows durations up to 15000, so 16000 is
            // refused.
            String refusal = mPicked.size() >= mConfig.limitPickPhoto ? "最多选择" + mConfig.limitPickPhoto + "个"
                    : video && mConfig.maxVideoTime > 0 && info.getDuration() > mConfig.maxVideoTime * 1000 ? "视频过长，无法发送"
                    : !video && mConfig.maxImageSize > 0 && info.getSize() > mConfig.maxImageSize ? "图片过大，无法发送" : null;
            if (refusal == null) {
                mPicked.add(info);
            } else {
                ToastUtil.showTextViewPrompt(this, refusal);
            }
        }
        // Redraws every cell so dimming follows the new pick set.
        mAdapter.notifyDataSetChanged();
        // In single-pick mode the first accepted pick is sent at once, as if the right button were
        // tapped.
        if (mConfig.singlePhoto && !mPicked.isEmpty()) {
            onClick(mHeader.getRightButton());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right button sets RESULT_OK. The back button finishes with the activity's
        // default result.
        if (v.getId() == R.id.header_right) {
            // The caller reads the picks under "MEDIA_INFO" and the original-picture choice under
            // "IS_ORIGINAL".
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_INFO", mPicked)
                    .putExtra("IS_ORIGINAL", mOriginal.isChecked()));
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation has to follow super.finish, so every close path, not only
        // openActivity's caller, sees it.
        overridePendingTransition(0, mConfig.exitAnim);
    }
}

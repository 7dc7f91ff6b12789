package com.syvero.picture.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.picture.gallery.entity.MediaInfo;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A grid of the device's images and videos, newest first; answers the picked ones as MEDIA_INFO
 * and the original-size choice as IS_ORIGINAL.
 */
public class GalleryActivity extends BaseTitleActivity {

    private static final String[] COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.DURATION};

    private GalleryConfig mConfig;
    private final ArrayList<MediaInfo> mPicked = new ArrayList<>();
    private ArrayAdapter<MediaInfo> mAdapter;
    private CheckBox mOriginal;

    public static void openActivity(Activity activity, GalleryConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GalleryActivity.class).putExtra("config", config), requestCode);
        activity.overridePendingTransition(config.enterAnim, 0);
    }

    @Override
    public void initDataFromFront() {
        mConfig = (GalleryConfig) getIntent().getSerializableExtra("config");
        mConfig = mConfig != null ? mConfig : new GalleryConfig.Build().build();
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle(R.string.gallery_title).setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        }).build();
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_gallery, null);
        mOriginal = (CheckBox) view.findViewById(R.id.cb_gallery_original);
        mOriginal.setVisibility(mConfig.hasOriginalPic ? View.VISIBLE : View.GONE);
        mAdapter = new ArrayAdapter<MediaInfo>(this, 0, query()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_gallery, parent, false);
                MediaInfo info = getItem(position);
                ((ImageView) item.findViewById(R.id.iv_gallery_thumb)).setImageBitmap(info.isVideo()
                        ? ThumbnailUtils.createVideoThumbnail(info.getPath(), MediaStore.Images.Thumbnails.MINI_KIND)
                        : ThumbnailUtils.createImageThumbnail(info.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
                TextView check = (TextView) item.findViewById(R.id.tv_gallery_check);
                check.setText(String.valueOf(mPicked.indexOf(info) + 1));
                check.setVisibility(mPicked.contains(info) ? View.VISIBLE : View.INVISIBLE);
                long seconds = info.getDuration() / 1000;
                ((TextView) item.findViewById(R.id.tv_gallery_video)).setText(info.isVideo() ? String.format("%d:%02d", seconds / 60, seconds % 60) : "");
                return item;
            }
        };
        GridView grid = (GridView) view.findViewById(R.id.gv_gallery);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pick(mAdapter.getItem(position));
            }
        });
        return view;
    }

    @Override
    public void initDataForActivity() {
        refresh();
    }

    private List<MediaInfo> query() {
        List<MediaInfo> media = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), COLUMNS,
                COLUMNS[1] + " LIKE ? OR " + COLUMNS[1] + " LIKE ?", new String[]{"image/%", "video/%"},
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            MediaInfo info = new MediaInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getLong(7));
            // videos only when asked for, and of the filter's types when there is one
            if (!info.isVideo() || mConfig.hasVideo && (mConfig.filterMimeTypes.length == 0
                    || Arrays.asList(mConfig.filterMimeTypes).contains(info.getMimeType()))) {
                media.add(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return media;
    }

    private void pick(MediaInfo info) {
        String refusal = null;
        if (mPicked.contains(info)) {
            mPicked.remove(info);
        } else if (mPicked.size() >= mConfig.limitPickPhoto) {
            refusal = getString(R.string.gallery_limit, mConfig.limitPickPhoto);
        } else if (info.isVideo() && mConfig.maxVideoTime > 0 && info.getDuration() > mConfig.maxVideoTime * 1000) {
            refusal = getString(R.string.gallery_video_too_long);
        } else if (!info.isVideo() && mConfig.maxImageSize > 0 && info.getSize() > mConfig.maxImageSize) {
            refusal = getString(R.string.gallery_image_too_big);
        } else {
            mPicked.add(info);
        }
        if (refusal != null) {
            ToastUtil.showTextViewPrompt(this, refusal);
        } else if (mConfig.singlePhoto) {
            send();
        }
        refresh();
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
        mHeader.getRightButton().setText(getString(R.string.gallery_send, mPicked.size(), mConfig.limitPickPhoto));
        mHeader.setRightBtnEnable(!mPicked.isEmpty());
    }

    private void send() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_INFO", mPicked)
                .putExtra("IS_ORIGINAL", mOriginal.isChecked()));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, mConfig.exitAnim);
    }
}

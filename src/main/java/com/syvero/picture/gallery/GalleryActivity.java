package com.syvero.picture.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A grid of the device's images and videos, newest first; answers the picked ones as MEDIA_INFO
 * and the original-size choice as IS_ORIGINAL.
 */
public class GalleryActivity extends BaseTitleActivity {

    private static final String[] PROJECTION = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.DURATION};

    private GalleryConfig mConfig;
    private final List<MediaInfo> mMedia = new ArrayList<>();
    private final ArrayList<MediaInfo> mPicked = new ArrayList<>();
    private BaseAdapter mAdapter;
    private CheckBox mOriginal;
    private Subscription mSubscription;

    public static void openActivity(Activity activity, GalleryConfig config, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("config", config);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(config.enterAnim, 0);
    }

    @Override
    public void initDataFromFront() {
        mConfig = (GalleryConfig) getIntent().getSerializableExtra("config");
        if (mConfig == null) {
            mConfig = new GalleryConfig.Build().build();
        }
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        builder.setTitle(R.string.gallery_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        builder.setRightButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_gallery, null);
        mOriginal = (CheckBox) view.findViewById(R.id.cb_gallery_original);
        mOriginal.setVisibility(mConfig.hasOriginalPic ? View.VISIBLE : View.GONE);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMedia.size();
            }

            @Override
            public Object getItem(int position) {
                return mMedia.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = convertView != null ? convertView : View.inflate(GalleryActivity.this, R.layout.item_gallery, null);
                MediaInfo info = mMedia.get(position);
                ((ImageView) item.findViewById(R.id.iv_gallery_thumb)).setImageBitmap(thumbnail(info));
                int picked = mPicked.indexOf(info);
                TextView check = (TextView) item.findViewById(R.id.tv_gallery_check);
                check.setText(picked < 0 ? "" : String.valueOf(picked + 1));
                check.setBackgroundResource(picked < 0 ? R.drawable.gallery_check_off : R.drawable.gallery_check_on);
                long seconds = info.getDuration() / 1000;
                ((TextView) item.findViewById(R.id.tv_gallery_video)).setText(info.isVideo() ? seconds / 60 + ":" + String.format("%02d", seconds % 60) : "");
                return item;
            }
        };
        GridView grid = (GridView) view.findViewById(R.id.gv_gallery);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pick(mMedia.get(position));
            }
        });
        return view;
    }

    @Override
    public void initDataForActivity() {
        refresh();
        mSubscription = Observable.fromCallable(new Callable<List<MediaInfo>>() {
            @Override
            public List<MediaInfo> call() {
                return query();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MediaInfo>>() {
                    @Override
                    public void call(List<MediaInfo> media) {
                        mMedia.addAll(media);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private List<MediaInfo> query() {
        List<MediaInfo> media = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION,
                MediaStore.MediaColumns.MIME_TYPE + " LIKE ? OR " + MediaStore.MediaColumns.MIME_TYPE + " LIKE ?",
                new String[]{"image/%", "video/%"},
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return media;
        }
        while (cursor.moveToNext()) {
            MediaInfo info = new MediaInfo(cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0])),
                    cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1])),
                    cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2])),
                    cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[3])),
                    cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4])),
                    cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[5])),
                    cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[6])),
                    cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[7])));
            String mimeType = info.getMimeType();
            boolean offered = info.isVideo()
                    ? mConfig.hasVideo && (mConfig.filterMimeTypes.length == 0 || Arrays.asList(mConfig.filterMimeTypes).contains(mimeType))
                    : mimeType != null && mimeType.startsWith("image");
            if (offered) {
                media.add(info);
            }
        }
        cursor.close();
        return media;
    }

    private static Bitmap thumbnail(MediaInfo info) {
        if (info.isVideo()) {
            return ThumbnailUtils.createVideoThumbnail(info.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 240);
        return BitmapFactory.decodeFile(info.getPath(), options);
    }

    private void pick(MediaInfo info) {
        if (mPicked.remove(info)) {
            refresh();
            return;
        }
        String refusal = null;
        if (mPicked.size() >= mConfig.limitPickPhoto) {
            refusal = getString(R.string.gallery_limit, mConfig.limitPickPhoto);
        } else if (info.isVideo() && mConfig.maxVideoTime > 0 && info.getDuration() > mConfig.maxVideoTime * 1000) {
            refusal = getString(R.string.gallery_video_too_long);
        } else if (!info.isVideo() && mConfig.maxImageSize > 0 && info.getSize() > mConfig.maxImageSize) {
            refusal = getString(R.string.gallery_image_too_big);
        }
        if (refusal != null) {
            ToastUtil.showTextViewPrompt(this, refusal);
            return;
        }
        mPicked.add(info);
        if (mConfig.singlePhoto) {
            send();
        } else {
            refresh();
        }
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
        mHeader.getRightButton().setText(getString(R.string.gallery_send, mPicked.size(), mConfig.limitPickPhoto));
        mHeader.setRightBtnEnable(!mPicked.isEmpty());
    }

    private void send() {
        if (mPicked.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("MEDIA_INFO", mPicked);
        data.putExtra("IS_ORIGINAL", mOriginal.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, mConfig.exitAnim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscription.unsubscribe();
    }
}

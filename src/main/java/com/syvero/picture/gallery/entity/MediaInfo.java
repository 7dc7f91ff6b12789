package com.syvero.picture.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or video of the device's media store; duration in milliseconds.
 */
public class MediaInfo implements Parcelable {

    private final String path;
    private final String mimeType;
    private final String title;
    private final long size;
    private final int width;
    private final int height;
    private final int rotation;
    private final long duration;

    public MediaInfo(String path, String mimeType, String title, long size, int width, int height, int rotation, long duration) {
        this.path = path;
        this.mimeType = mimeType;
        this.title = title;
        this.size = size;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in.readString(), in.readString(), in.readString(), in.readLong(), in.readInt(), in.readInt(), in.readInt(), in.readLong());
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }
}

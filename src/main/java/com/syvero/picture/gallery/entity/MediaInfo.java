/*
 * Wraps one media-store row as a string array and sends it through a Parcel as that array. Getters
 * read fixed columns 0 to 7, in the order of the class comment, and parse the numeric ones each
 * time they are called. An array shorter than a column read fails with an index exception.
 */
package com.syvero.picture.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A media-store row: path, MIME type, title, size, width, height, rotation, duration (ms). */
public class MediaInfo implements Parcelable {

    /**
     * Columns 0 to 2 are text; columns 3 to 7 hold decimal numbers as strings.
     */
    private final String[] values;

    public MediaInfo(String[] values) {
        this.values = values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in.createStringArray());
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    private long number(int column) {
        // A null entry reads as 0. "1920" gives 1920, and a non-numeric string throws
        // NumberFormatException.
        return values[column] == null ? 0 : Long.parseLong(values[column]);
    }

    public String getPath() {
        return values[0];
    }

    public String getMimeType() {
        return values[1];
    }

    public String getTitle() {
        return values[2];
    }

    public long getSize() {
        return number(3);
    }

    public int getWidth() {
        // Narrowed from long, so values beyond int range wrap.
        return (int) number(4);
    }

    public int getHeight() {
        return (int) number(5);
    }

    public int getRotation() {
        return (int) number(6);
    }

    public long getDuration() {
        return number(7);
    }
}

// Stand-in for the IM SDK's common message bodies, each with its content type.
package com.toon.tnim.body;

import com.toon.tnim.comm.Feed;
import com.toon.tnim.message.MessageBody;

import java.util.List;

public class CommonBody {

    public static class TextBody extends MessageBody {
        String text;
        boolean atAll;
        List<Feed> atFeeds;

        public int getContentType() { return 1; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public boolean isAtAll() { return atAll; }
        public void setAtAll(boolean atAll) { this.atAll = atAll; }
        public List<Feed> getAtFeeds() { return atFeeds; }
        public void setAtFeeds(List<Feed> atFeeds) { this.atFeeds = atFeeds; }
    }

    public static class VoiceBody extends MessageBody {
        String url;
        String localPath;
        int time;
        int status;

        public int getContentType() { return 2; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getLocalPath() { return localPath; }
        public void setLocalPath(String localPath) { this.localPath = localPath; }
        public int getTime() { return time; }
        public void setTime(int time) { this.time = time; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
    }

    public static class ImageBody extends MessageBody {
        String url;
        String imagePath;
        String bigImagePath;
        int w;
        int h;
        boolean original;
        int size;
        int picFormat;

        public int getContentType() { return 3; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getBigImagePath() { return bigImagePath; }
        public void setBigImagePath(String bigImagePath) { this.bigImagePath = bigImagePath; }
        public int getW() { return w; }
        public void setW(int w) { this.w = w; }
        public int getH() { return h; }
        public void setH(int h) { this.h = h; }
        public boolean isOriginal() { return original; }
        public void setOriginal(boolean original) { this.original = original; }
        public void setSize(int size) { this.size = size; }
        public void setPicFormat(int picFormat) { this.picFormat = picFormat; }
    }

    public static class LocationBody extends MessageBody {
        String url;
        String bigImageUrl;
        String thumbImageUrl;
        String title;
        String desc;
        double lat;
        double lon;

        public int getContentType() { return 5; }
        public void setUrl(String url) { this.url = url; }
        public void setBigImageUrl(String bigImageUrl) { this.bigImageUrl = bigImageUrl; }
        public void setThumbImageUrl(String thumbImageUrl) { this.thumbImageUrl = thumbImageUrl; }
        public void setTitle(String title) { this.title = title; }
        public void setDesc(String desc) { this.desc = desc; }
        public double getLat() { return lat; }
        public void setLat(double lat) { this.lat = lat; }
        public double getLon() { return lon; }
        public void setLon(double lon) { this.lon = lon; }
    }

    public static class GifBody extends MessageBody {
        String text;
        String url;
        String localPath;
        String fbId;
        String desc;

        public int getContentType() { return 6; }
        public void setText(String text) { this.text = text; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getLocalPath() { return localPath; }
        public void setLocalPath(String localPath) { this.localPath = localPath; }
        public void setFbId(String fbId) { this.fbId = fbId; }
        public void setDesc(String desc) { this.desc = desc; }
    }

    public static class VideoBody extends MessageBody {
        String videoUrl;
        String videoLocalPath;
        int videoPicWidth;
        int videoPicHeight;
        int videoLen;
        int videoNowSize;
        int status;

        public int getContentType() { return 10; }
        public String getVideoUrl() { return videoUrl; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
        public String getVideoLocalPath() { return videoLocalPath; }
        public void setVideoLocalPath(String videoLocalPath) { this.videoLocalPath = videoLocalPath; }
        public int getVideoPicWidth() { return videoPicWidth; }
        public void setVideoPicWidth(int videoPicWidth) { this.videoPicWidth = videoPicWidth; }
        public int getVideoPicHeight() { return videoPicHeight; }
        public void setVideoPicHeight(int videoPicHeight) { this.videoPicHeight = videoPicHeight; }
        public void setVideoLen(int videoLen) { this.videoLen = videoLen; }
        public void setVideoNowSize(int videoNowSize) { this.videoNowSize = videoNowSize; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
    }

    public static class FileBody extends MessageBody {
        String url;
        String localPath;
        String format;
        String desc;
        long size;
        int videoPicWidth;
        int videoPicHeight;
        int status;

        public int getContentType() { return 14; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getLocalPath() { return localPath; }
        public void setLocalPath(String localPath) { this.localPath = localPath; }
        public String getFormat() { return format; }
        public void setFormat(String format) { this.format = format; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public long getSize() { return size; }
        public void setSize(long size) { this.size = size; }
        public void setVideoPicWidth(int videoPicWidth) { this.videoPicWidth = videoPicWidth; }
        public void setVideoPicHeight(int videoPicHeight) { this.videoPicHeight = videoPicHeight; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
    }

    public static class VideoTextBody extends MessageBody {
        String text;
        boolean videoCall;
        boolean hasRedDot;

        public int getContentType() { return 15; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public void setVideoCall(boolean videoCall) { this.videoCall = videoCall; }
        public void setHasRedDot(boolean hasRedDot) { this.hasRedDot = hasRedDot; }
    }
}

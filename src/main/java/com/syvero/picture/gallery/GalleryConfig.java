package com.syvero.picture.gallery;

import java.io.Serializable;

/**
 * What the gallery offers and how many may be picked; made with {@link Build}.
 */
public class GalleryConfig implements Serializable {

    int enterAnim;
    int exitAnim;
    int limitPickPhoto = 9;
    boolean singlePhoto;
    boolean hasOriginalPic;
    boolean hasVideo;
    /** Longest video that may be picked, in seconds; 0 for no limit. */
    long maxVideoTime;
    /** The video MIME types offered; empty for all. */
    String[] filterMimeTypes = new String[0];
    /** Largest image that may be picked, in bytes; 0 for no limit. */
    long maxImageSize;

    public static class Build {

        private final GalleryConfig config = new GalleryConfig();

        public Build setAnimation(int enterAnim, int exitAnim) {
            config.enterAnim = enterAnim;
            config.exitAnim = exitAnim;
            return this;
        }

        public Build setLimitPickPhoto(int limit) {
            config.limitPickPhoto = limit;
            return this;
        }

        public Build setSinglePhoto(boolean singlePhoto) {
            config.singlePhoto = singlePhoto;
            return this;
        }

        public Build setHasOriginalPic(boolean hasOriginalPic) {
            config.hasOriginalPic = hasOriginalPic;
            return this;
        }

        public Build setHasVideo(boolean hasVideo) {
            config.hasVideo = hasVideo;
            return this;
        }

        public Build setMaxVideoTime(long maxVideoTime) {
            config.maxVideoTime = maxVideoTime;
            return this;
        }

        public Build setFilterMimeTypes(String[] filterMimeTypes) {
            config.filterMimeTypes = filterMimeTypes;
            return this;
        }

        public Build setMaxImageSize(long maxImageSize) {
            config.maxImageSize = maxImageSize;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}

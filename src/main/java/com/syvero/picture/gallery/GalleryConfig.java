/*
 * Holds the gallery's picking options as a Serializable value, filled through the nested Build,
 * whose setters each write one field of a single shared instance and return the builder for
 * chaining. build returns that same instance, so setters called after build still change the
 * config already handed out. Unset options stay at their defaults: 9 picks, no animations, no
 * limits and an empty MIME filter.
 */
package com.syvero.picture.gallery;

import java.io.Serializable;

/** What the gallery offers; a limit of 0 is none (video time in seconds, image size in bytes). */
public class GalleryConfig implements Serializable {

    int enterAnim;
    int exitAnim;
    /**
     * Pick limit used when setLimitPickPhoto is never called.
     */
    int limitPickPhoto = 9;
    boolean singlePhoto;
    boolean hasOriginalPic;
    boolean hasVideo;
    long maxVideoTime;
    /**
     * Starts as an empty array, so it is null only if setFilterMimeTypes is given null.
     */
    String[] filterMimeTypes = {};
    long maxImageSize;

    public static class Build {

        /**
         * Each builder owns exactly one config, and every build call returns that same object.
         */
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

        /** None for all video types. */
        public Build setFilterMimeTypes(String[] filterMimeTypes) {
            // Keeps the caller's array reference, so later changes to that array show up in the
            // config.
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

package com.norlelor.video.lib.share.ifmanager.bussnessIF.ads;

/**
 * Constants of the ads: what a click on an ad opens.
 */
public class AdsConstants {
    /**
     * Each constant carries the string form returned by getValue.
     */
    public enum AdClickType {
        NONE("none"),
        PLAY_LIST("play_list"),
        VIDEO("video"),
        H5("h5"),
        IMAGE("image"),
        DEFAULT("default"),
        VIDEO_ILLEGAL("video_illegal"),
        CAROUSEL("carousel"),
        CAROUSEL_ILLEGAL("carousel_illegal"),
        LIVE("live");

        private String value;

        private AdClickType(final String value) {
            // This null assignment is overwritten on the next line.
            this.value = null;
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}

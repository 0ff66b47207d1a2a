package com.norlelor.video.lib.share.ifmanager.features.jsconfig;

/**
 * The web (JS) configuration the epg web pages are set up with: the config JSON and the device's
 * memory level.
 */
public interface JSConfig {
    String getConfigJson();

    int getMemoryLevel();

    /**
     * Whether the config keeps this page address out of the web view's acceleration: true when the
     * address starts with one of the config's "accelerateExclude" addresses.
     */
    boolean isAccelerateExclude(String url);
}

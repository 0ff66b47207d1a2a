package com.norlelor.video.player.airecognize;

/**
 * 识屏配置: the settings a caller hands to the recognition controller (AIRecognizeProvider keeps it
 * as its filter). Where one is given, it overrides the cloud configuration; without one the cloud
 * configuration decides.
 */
public interface AIRecognizeConfig {
    /**
     * Whether recognition, and the fixed person/h5/vc guides, are on.
     */
    boolean isRecognizeEnabled();

    boolean isGuideEnabled();

    boolean isGuideSkippable();

    /**
     * Whether the guide may show; false blocks it.
     */
    boolean isGuideAllowed();

    /**
     * Whether recognition results are filtered by the cloud configuration of their type.
     */
    boolean isFilterEnabled();
}

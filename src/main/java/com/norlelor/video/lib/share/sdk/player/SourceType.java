/*
 * Enumerates the values returned by IGalaVideoPlayer.getSourceType, with getByInt mapping a
 * declaration index back to its constant.
 */
package com.norlelor.video.lib.share.sdk.player;

public enum SourceType {
    UNKNOWN,
    VOD,
    PUSH_VOD,
    OPEN_API,
    BO_DAN,
    LIVE,
    CAROUSEL,
    STARTUP_AD,
    AIWATCH,
    PUSH_LIVE,
    PUSH_QRCODE_LIVE,
    PUSH_QRCODE_VOD,
    PUSH_DLNA,
    MULTI_DIM_CARD,
    PERSONALIZE_TAB,
    SSPORTS_VOD,
    SSPORTS_LIVE,
    FOCUSED_PREVIEW_SCALE,
    OPR_AI_NEWS,
    SUI_KE,
    SHORT_TO_FEATURE,
    SHORT_EXPLORE,
    AIWATCH_NEW,
    BACKGROUND_CARD,
    UPLOADER_DETAIL,
    SUPPER_MOVIE;

    /**
     * Indices outside the declared range fall back to UNKNOWN, e.g. 1 gives VOD and 26 gives
     * UNKNOWN; since lookup goes by order, inserting a constant shifts every later index.
     */
    public static SourceType getByInt(int index) {
        SourceType[] types = values();
        if (index < 0 || index >= types.length) {
            return UNKNOWN;
        }
        return types[index];
    }
}

package com.norlelor.video.lib.share.shortlong.guide;

/**
 * Whether the short-to-long guide card is waiting to be shown; the home tab page clears it once it
 * has refreshed the guide card (BaseHomeTabPresenter.refreshSlGuideCard).
 */
public class SLGuideCardState {
    private static final SLGuideCardState INSTANCE = new SLGuideCardState();
    public volatile boolean isShowSLGuideCard;

    public static SLGuideCardState getInstance() {
        return INSTANCE;
    }
}

package com.norlelor.video.app.player.ui.overlay;

/**
 * What a menu content with an ad slot tells its overlay: it needs an ad of a type (3: the naming ad
 * of the episode lists), and an ad it shows (status 102: shown, with the ad's id).
 */
public interface AdStateListener {
    void requestAd(int adType);

    void notifyAdStatus(int status, int adId);
}

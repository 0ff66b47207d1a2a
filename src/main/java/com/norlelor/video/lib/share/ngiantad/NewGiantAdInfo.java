package com.norlelor.video.lib.share.ngiantad;

/**
 * The giant ad data as the new giant-screen player ad hands it to its player before a restart.
 */
public class NewGiantAdInfo extends GiantAdData {
    public NewGiantAdInfo(int adId, int duration) {
        super(adId, duration);
    }
}

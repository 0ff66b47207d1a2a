package com.norlelor.video.lib.share.ngiantad;

/**
 * The giant ad data as the full-screen spotlight start screen hands it to the adopted player.
 */
public class GiantAdStartData extends GiantAdData {
    public GiantAdStartData(int adId, int playDuration) {
        super(adId, playDuration);
    }
}

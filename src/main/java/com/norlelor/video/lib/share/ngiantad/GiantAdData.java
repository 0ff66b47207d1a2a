package com.norlelor.video.lib.share.ngiantad;

/**
 * The giant ad's id and play duration that the home page hands to the ad player (player operation 1;
 * AdPlayer.onEvent reads them as the IMAX ad's data).
 */
public class GiantAdData {
    public final int adId;
    public final int duration;

    public GiantAdData(int adId, int duration) {
        this.adId = adId;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "GiantAdData{adId=" + adId + ", duration=" + duration + "}";
    }
}

package com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;

/**
 * An ad as the start-screen, giant-screen and exit ads show it: its id and type, and where a click
 * on it goes (filled from the ad's raw data by the ad processing utils). Until then a click goes
 * nowhere and jumping is off.
 */
public class CupidAdModel {
    public String mClickThroughInfo = "";
    protected int adId;
    protected String adType;
    protected AdsConstants.AdClickType adClickType = AdsConstants.AdClickType.NONE;
    protected boolean enableJumping;

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public AdsConstants.AdClickType getAdClickType() {
        return adClickType;
    }

    public void setAdClickType(AdsConstants.AdClickType adClickType) {
        this.adClickType = adClickType;
    }

    public boolean isEnableJumping() {
        return enableJumping;
    }

    public void setEnableJumping(boolean enableJumping) {
        this.enableJumping = enableJumping;
    }

    @Override
    public String toString() {
        return "CupidAdModel{adId=" + adId + ", adType=" + adType + ", clickType=" + adClickType
                + ", enableJumping=" + enableJumping + "}";
    }
}

package com.norlelor.sdk.player;

/**
 * The paid-content marks of a star video.
 */
public class ItvStarVideoEpgVipInfoData {
    private boolean bVip;
    private boolean bTvod;
    private boolean bCoupon;
    private String sPayMark;
    private String sPayMarkUrl;

    public boolean getbVip() {
        return bVip;
    }

    public boolean getbTvod() {
        return bTvod;
    }

    public boolean getbCoupon() {
        return bCoupon;
    }

    public String getsPayMark() {
        return sPayMark;
    }

    public String getsPayMarkUrl() {
        return sPayMarkUrl;
    }
}

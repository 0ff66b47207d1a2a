/*
 * Serializable holder for a guide ad's guide type, index, ad type, ad id and click parameters, set
 * and read through plain accessors with no checks.
 */
package com.norlelor.video.player.ui.ad.frontad;

import java.io.Serializable;

public class GuideAdExtra implements Serializable {
    private int mAdId;
    private int mAdType;
    private String mClickParams;
    private int mGuideType;
    private int mIndex;

    public int getAdId() {
        return this.mAdId;
    }

    public int getAdType() {
        return this.mAdType;
    }

    public String getClickParams() {
        return this.mClickParams;
    }

    public int getGuideType() {
        return this.mGuideType;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public void setAdId(int adId) {
        this.mAdId = adId;
    }

    public void setAdType(int adType) {
        this.mAdType = adType;
    }

    public void setClickParams(String clickParams) {
        this.mClickParams = clickParams;
    }

    public void setGuideType(int type) {
        this.mGuideType = type;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    @Override
    public String toString() {
        // The click parameters are left out of this text.
        return "GuideAdExtra{mGuideType=" + this.mGuideType + ", mIndex=" + this.mIndex + ", mAdType=" + this.mAdType + ", mAdId=" + this.mAdId + '}';
    }
}

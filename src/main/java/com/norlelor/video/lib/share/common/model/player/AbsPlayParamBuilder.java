package com.norlelor.video.lib.share.common.model.player;

/**
 * Parameters every player page start carries: where the start comes from (from, tab source) and the
 * buy source; the player page provider reads the public fields.
 */
public class AbsPlayParamBuilder {
    public String mFrom;
    public String mTabSource;
    public String mBuySource;

    public AbsPlayParamBuilder setFrom(String from) {
        this.mFrom = from;
        return this;
    }

    public AbsPlayParamBuilder setTabSource(String tabSource) {
        this.mTabSource = tabSource;
        return this;
    }

    public AbsPlayParamBuilder setBuySource(String buySource) {
        this.mBuySource = buySource;
        return this;
    }
}

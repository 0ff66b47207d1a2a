/*
 * Adds multi-screen parameters and a string mSe to the inherited play parameters, through
 * chainable setters that store the values unchanged.
 */
package com.norlelor.video.lib.share.common.model.player;

import com.norlelor.video.lib.share.common.model.multiscreen.MultiScreenParams;

public class PushPlayParamBuilder extends AbsPlayParamBuilder {
    public MultiScreenParams mMultiScreenParams;
    public String mSe;

    public PushPlayParamBuilder setMultiScreenParams(MultiScreenParams multiScreenParams) {
        this.mMultiScreenParams = multiScreenParams;
        return this;
    }

    public PushPlayParamBuilder setSe(String se) {
        this.mSe = se;
        return this;
    }
}

/*
 * Public-field serializable holder for one startup ad, which callers fill after construction. The
 * constructor sets only renderType and mNeedShowTime. Every other field keeps the Java default:
 * null, 0 or false.
 */
package com.norlelor.video.app.epg.ads.model;

import com.norvabex.ads.CupidAd;

import java.io.Serializable;
import java.util.HashMap;

public class StartUpAdData implements Serializable {
    public CupidAd ad;
    public String renderType;
    public HashMap<String, Object> creativeObj;
    public int mAdDuration;
    public int mAdId;
    public boolean mEnableJump;
    public long mEndValidTime;
    public String mImgUrl;
    public boolean mIsDelivery;
    public boolean mIsExecuteAddDeliveryTransaction;
    public boolean mIsNeedAdBadge;
    public String mLastFrameUrl;
    public boolean mMutePlay;
    public String mNeedShowTime;
    public String mPingbackBlock;
    public String mPingbackCtp;
    public StartAdModel mStartAdModel;
    public String mVideoUrl;

    public StartUpAdData(String renderType) {

        // The show-time setting is stored as text and defaults to "1".
        mNeedShowTime = "1";
        this.renderType = renderType;
    }
}

/*
 * Holds one ad's data as handed to IAdObjectDelegate.OnAdReady and OnAdFailed. Every field is set
 * only in a constructor and there are no setters, so an instance does not change after it is
 * built.
 */
package com.norvabex.base.jni.cupid;

import android.util.Log;

public class CupidAd {
    private int adDuration;
    private int adId;
    private int clickThroughType;
    private String clickThroughUrl;
    private String creativeUrl;
    private int creativeDuration;
    private int renderType;
    private long qipuId;
    private int requestId;
    private int slotId;
    private int videoDefinition;

    /**
     * The parameter order differs from the field order: slotId comes before requestId, and the
     * long qipuId comes just before the two URL strings. Callers that build this positionally must
     * follow this signature.
     */
    public CupidAd(int adId, int slotId, int requestId, int adDuration, int clickThroughType, int renderType, int creativeDuration, int videoDefinition, long qipuId, String creativeUrl, String clickThroughUrl) {
        this.adId = adId;
        this.slotId = slotId;
        this.requestId = requestId;
        this.adDuration = adDuration;
        this.clickThroughType = clickThroughType;
        this.renderType = renderType;
        this.creativeDuration = creativeDuration;
        this.videoDefinition = videoDefinition;
        this.qipuId = qipuId;
        this.creativeUrl = creativeUrl;
        this.clickThroughUrl = clickThroughUrl;
    }

    public int getAdDuration() {
        return adDuration;
    }

    public int getAdId() {
        return adId;
    }

    public int getClickThroughType() {
        return clickThroughType;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public int getCreativeDuration() {
        return creativeDuration;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public long getQipuId() {
        return qipuId;
    }

    public int getRenderType() {
        return renderType;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getVideoDefinition() {
        return videoDefinition;
    }

    /**
     * Builds an ad that carries only the two URLs and sets every numeric field to zero. For
     * example, getAdId() and getQipuId() then return 0 and 0L.
     */
    public CupidAd(String creativeUrl, String clickThroughUrl)
    {
        this.adId = 0;
        this.slotId = 0;
        this.requestId = 0;
        this.adDuration = 0;
        this.clickThroughType = 0;
        this.renderType = 0;
        this.creativeDuration = 0;
        this.qipuId = 0L;
        this.videoDefinition = 0;
        this.creativeUrl = creativeUrl;
        this.clickThroughUrl = clickThroughUrl;
        // Writes a debug line under the "[CUPID]" tag each time this URL-only constructor runs.
        Log.d("[CUPID]", "CupidAd is done");
    }
}

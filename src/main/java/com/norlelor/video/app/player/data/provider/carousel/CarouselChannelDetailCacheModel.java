/*
 * Holds one channel's cached program schedule, together with the key it was stored under and the
 * moment ChannelDetailCacheManager stored it, as a plain mutable holder.
 */
package com.norlelor.video.app.player.data.provider.carousel;

import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;

/**
 * 轮播频道节目单缓存数据
 */
public class CarouselChannelDetailCacheModel {

    private String mChannelId;
    private CarouselResult mDetail;
    private long mUpdateTime;

    public String getChannelId() {
        return mChannelId;
    }

    public CarouselResult getDetail() {
        return mDetail;
    }

    /**
     * This is the SystemClock.elapsedRealtime value set by putCacheModel, so it counts
     * milliseconds since boot, not wall-clock time.
     */
    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDetail(CarouselResult mDetail) {
        this.mDetail = mDetail;
    }
    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        return "ChannelDetailCacheModel@" + Integer.toHexString(hashCode()) + "{" +
                ", mDetail=" + mDetail +
                "}";
    }

}

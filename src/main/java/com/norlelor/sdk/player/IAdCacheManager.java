/*
 * Declares an ad cache service. Callers register a strategy per cache type, queue AdCacheTaskInfo
 * tasks, ask whether a task is cached and where its file is, and receive cache info as strings
 * through a listener. AdCacheTaskInfo is the task record and serializes itself to JSON with
 * fastjson.
 */
package com.norlelor.sdk.player;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

public interface IAdCacheManager {
    /**
     * Add cache strategy object.
     */
    void addCacheStrategy(IAdCacheStrategy cacheStrategy);

    public void addTask(AdCacheTaskInfo taskInfo);

    public String getCacheFilePath(AdCacheTaskInfo taskInfo);

    /**
     * Takes the same int cache type that AdCacheTaskInfo and IAdCacheStrategy carry.
     */
    public String getRootPath(int adCacheType);

    boolean isCached(AdCacheTaskInfo taskInfo);

    public void setOnAdCacheInfoListenter(OnAdCacheInfoListener onAdCacheInfoListener);

    /**
     * Mutable task record. The times and delivery flag have setters but no getters, so only
     * toJsonString and toString expose them.
     */
    public static class AdCacheTaskInfo {
        /**
         * These fixed key names define the JSON that toJsonString writes.
         */
        private static final String JSON_KEY_ADCACHETYPE = "adCacheType";
        private static final String JSON_KEY_ENDTIME = "endTime";
        private static final String JSON_KEY_ISDELIVERY = "isDelivery";
        private static final String JSON_KEY_STARTTIME = "startTime";
        private static final String JSON_KEY_URL = "url";
        private int mAdCacheType;
        private long mEndTimeSecond;
        private long mStartTimeSecond;
        private String mUrl;
        /**
         * whether this cache task info is delivered
         */
        private boolean isDelivery = false;

        public int getAdCacheType() {
            return mAdCacheType;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setAdCacheType(int adCacheType) {
            mAdCacheType = adCacheType;
        }

        public void setDelivery(boolean delivery) {
            isDelivery = delivery;
        }

        public void setEndTimeSecond(long endTimeSecond) {
            mEndTimeSecond = endTimeSecond;
        }

        public void setStartTimeSecond(long startTimeSecond) {
            mStartTimeSecond = startTimeSecond;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * Writes all five fields as they stand. For example, a fresh task gives url "",
         * adCacheType 0, startTime 0, endTime 0 and isDelivery false.
         */
        public String toJsonString() {
            JSONObject jsonObject = new JSONObject();
            // A null or empty url becomes "", so the url key is always present with a string
            // value.
            String url = StringUtils.isEmpty(mUrl) ? "" : mUrl;
            jsonObject.put(JSON_KEY_URL, url);
            jsonObject.put(JSON_KEY_ADCACHETYPE, mAdCacheType);
            jsonObject.put(JSON_KEY_STARTTIME, mStartTimeSecond);
            jsonObject.put(JSON_KEY_ENDTIME, mEndTimeSecond);
            jsonObject.put(JSON_KEY_ISDELIVERY, isDelivery);
            return jsonObject.toJSONString();
        }

        /**
         * Prints mUrl raw, so a null url shows as "null" here, unlike in toJsonString.
         */
        public String toString() {
            return new StringBuilder().append(AdCacheTaskInfo.class.getSimpleName()).append("@")
                    .append(Integer.toHexString(hashCode())).append("{").append("mAdCacheType=")
                    .append(this.mAdCacheType).append(", mUrl=").append(this.mUrl).append(", mStartTimeSecond=")
                    .append(this.mStartTimeSecond).append(", mEndTimeSecond=").append(this.mEndTimeSecond)
                    .append(", isDelivery=").append(this.isDelivery).append("}").toString();
        }
    }

    /**
     * The abstract modifier is redundant here; a nested interface is implicitly static and its
     * methods are implicitly public abstract.
     */
    public static abstract interface OnAdCacheInfoListener {

        public abstract void onAdCacheInfo(String adCacheTaskInfo);
    }

    /**
     * Supplies per-type cache settings: a cache type, a path, limits on total MB and file count, a
     * minimum free MB and a shared type.
     */
    public static abstract interface IAdCacheStrategy {
        public abstract int getAdCacheType();

        public abstract String getCachePath();

        /**
         * Unlike its neighbours it omits public abstract, but as an interface method it is public
         * abstract anyway.
         */
        long getMaxCacheMBytes();

        public abstract long getMaxCacheNum();

        public abstract long getMinFreeMBytes();

        public abstract long getSharedType();


    }
}

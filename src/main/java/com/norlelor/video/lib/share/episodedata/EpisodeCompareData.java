/*
 * Mutable holder of the four strings an episode list matches and labels entries by: tv id,
 * forecast id, content sub-type and order. EpisodeOperator.compare matches on the two ids, while
 * display text prefers the sub-type over the order.
 */
package com.norlelor.video.lib.share.episodedata;

public class EpisodeCompareData {
    private String tvId;
    private String forecastId;
    private String contentSubType;
    /**
     * Order text is set by EpisodeDataUtils and is "-1" when the album is not a playable series.
     */
    private String order;

    public String getContentSubType() {
        return contentSubType;
    }

    public String getForecastId() {
        return forecastId;
    }

    public String getOrder() {
        return order;
    }

    public String getTvId() {
        return tvId;
    }

    public void setContentSubType(String contentSubType) {
        this.contentSubType = contentSubType;
    }

    public void setForecastId(String forecastId) {
        this.forecastId = forecastId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    @Override
    public String toString() {
        return "EpisodeCompareData{" +
                "mTvId='" + tvId + '\'' +
                ", mForecastId='" + forecastId + '\'' +
                ", mContentSubType='" + contentSubType + '\'' +
                ", mOrder='" + order + '\'' +
                '}';
    }
}

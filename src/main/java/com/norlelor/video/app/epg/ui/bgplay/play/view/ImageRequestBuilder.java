/*
 * Collects the parameters of one cover image request and turns them into a BgPlayLoadImageTask
 * that holds the builder. The builder is handed back to CoverLoadListener, so it also serves as
 * the record of the request. PlayerCoverContent reads the package-private fields straight from it
 * in those callbacks.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

public final class ImageRequestBuilder {
    String tvQid;
    String netPath;
    String localPath;
    /**
     * Holds "download_and_show" or "download_only" in PlayerCoverContent, which sets the callback
     * behavior.
     */
    String requestTagValue;
    CoverLoadListener callback;

    public ImageRequestBuilder() {
    }

    public BgPlayLoadImageTask build() {
        return new BgPlayLoadImageTask(this);
    }

    public ImageRequestBuilder setCallback(CoverLoadListener callback) {
        this.callback = callback;
        return this;
    }

    public ImageRequestBuilder setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public ImageRequestBuilder setNetPath(String netPath) {
        this.netPath = netPath;
        return this;
    }

    public ImageRequestBuilder setRequestTag(String requestTagValue) {
        this.requestTagValue = requestTagValue;
        return this;
    }

    public ImageRequestBuilder setTvQid(String tvQid) {
        this.tvQid = tvQid;
        return this;
    }

    @Override
    public String toString() {
        // Produces JSON-like text for logs. Null fields print as null, and values are not escaped.
        return "{" +
                "\"tvQid\":\"" + tvQid + '\"' +
                ",\"netPath\":\"" + netPath + '\"' +
                ",\"localPath\":\"" + localPath + '\"' +
                ",\"requestTag\":\"" + requestTagValue + '\"' +
                '}';
    }
}

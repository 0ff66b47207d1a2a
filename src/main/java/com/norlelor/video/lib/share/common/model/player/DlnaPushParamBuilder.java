/*
 * Holds the values for a DLNA push as plain fields with getters and setters. Only setPlatform
 * returns this for chaining; the other setters return void, so they must be called as separate
 * statements rather than chained after it.
 */
package com.norlelor.video.lib.share.common.model.player;

public class DlnaPushParamBuilder {
    private String mDirectUrl;
    /**
     * Stays 0 until setHistory is called.
     */
    private int mHistory;
    private String mPlatform;
    private String mPushTitle;
    private String mVideoSource;

    public String getDirectUrl() {
        return this.mDirectUrl;
    }

    public int getHistory() {
        return this.mHistory;
    }

    public String getPlatform() {
        return this.mPlatform;
    }

    public String getPushTitle() {
        return this.mPushTitle;
    }

    public String getVideoSource() {
        return this.mVideoSource;
    }

    public void setDirectUrl(String directUrl) {
        this.mDirectUrl = directUrl;
    }

    public void setHistory(int history) {
        this.mHistory = history;
    }

    public DlnaPushParamBuilder setPlatform(String platform) {
        this.mPlatform = platform;
        return this;
    }

    public void setPushTitle(String pushTitle) {
        this.mPushTitle = pushTitle;
    }

    public void setVideoSource(String videoSource) {
        this.mVideoSource = videoSource;
    }

    /**
     * Prints platform, title, history and direct URL on one line; the video source is left out,
     * and unset strings print as null.
     */
    public String toString() {
        return "platform=" + this.mPlatform + ",title=" + this.mPushTitle + ",history=" + this.mHistory + ",mDirectUrl=" + this.mDirectUrl;
    }
}

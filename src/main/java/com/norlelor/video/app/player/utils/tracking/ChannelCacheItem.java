package com.norlelor.video.app.player.utils.tracking;

/**
 * One request's outcome as the data tasks hand it to their request trackers: the error code of a
 * failed request, or a title naming it.
 */
public class ChannelCacheItem {
    private String errorCode;
    private String title;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getTitle() {
        return title;
    }
}

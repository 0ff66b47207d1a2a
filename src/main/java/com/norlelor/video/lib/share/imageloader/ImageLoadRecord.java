/*
 * Remembers the last URL a loader asked for and whether its result arrived, so repeat requests can
 * be skipped and stale results dropped.
 */
package com.norlelor.video.lib.share.imageloader;

import android.text.TextUtils;

public class ImageLoadRecord {

    private boolean loading;
    private String url;

    /**
     * Reset the status of the current load record.
     */
    public void reset() {
        loading = false;
        url = null;
    }

    public void markLoaded() {
        loading = true;
    }

    /**
     * True only when the URL matches and loading is set; otherwise stores the URL as the current
     * one and returns false.
     */
    public boolean isDuplicateRequest(String url) {
        if (TextUtils.equals(url, this.url)
                && loading) {
            return true;
        }
        this.url = url;

        return false;
    }

    public boolean isCurrentUrl(String url) {
        return TextUtils.equals(url, this.url);
    }

}

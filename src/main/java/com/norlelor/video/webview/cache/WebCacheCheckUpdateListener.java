package com.norlelor.video.webview.cache;

/**
 * Result of a web cache update check. Status 1 means the cache was updated to version.
 */
public interface WebCacheCheckUpdateListener {
    void onUpdateFinished(int status, String version);

    void onUpdateFailed(Exception exc);
}

/*
 * Callbacks for a web page host covering URL loading, back, close, progress and refresh, plus a
 * nested no-argument event listener.
 */
package com.norlelor.video.app.epg.web.callback;

public interface WebCallback
{
    void loadUrl(String url);

    void onBack();

    void onClose();

    void onProgress(int progress);

    void onRefresh();

    public static abstract interface Listener
    {
        public abstract void onEvent();
    }
}

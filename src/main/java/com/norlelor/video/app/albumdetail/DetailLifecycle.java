package com.norlelor.video.app.albumdetail;

/**
 * The detail page's lifecycle, handed from the page to its managers and panels. onResume carries the
 * result code of the page that returned; a panel that has nothing to do on resume need not take it.
 */
public interface DetailLifecycle {
    void onCreate();

    void onStart();

    default void onResume(int resultCode) {
    }

    void onPause();

    void onStop();

    void onDestroy();
}

package com.norlelor.video.app.epg.home.component.item.feed;

/**
 * Lifecycle, focus, row animation and activity events delivered to one feed item.
 */
public interface FeedCollectionCallback {
    void onBind();

    void startCollectionLoad();

    void stopCollectionLoad();

    void onUnbindCleanup();

    void onScrollAnimToggle(boolean requestStart);

    void onRowAnimationStart();

    void onRowAnimationEnd();

    void setNarrowScale(float narrowScale);

    void onRecycle();

    void onActivityPause();

    void onActivityResume();
}

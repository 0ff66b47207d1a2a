/*
 * Lifecycle hooks for a feed item view: binding, showing, hiding, focus changes, row width
 * animation, narrowing, image loading and activity pause and resume.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

public interface FeedCollectionCallback {
    void onBind();

    void onShow();

    void onHide();

    void onUnbind();

    void onFocusChanged(boolean hasFocus);

    void onRowAnimationStart();

    void onRowAnimationEnd();

    void becomeNarrow(float percent);

    void onImageLoaded();

    void onActivityPause();

    void onActivityResume();
}

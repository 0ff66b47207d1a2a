package com.norlelor.video.app.epg.home.component.item.feed;

/**
 * Forwards a video-type feed item's lifecycle, row animation and activity events to its
 * FeedItemView: the video counterpart of FeedCollectionItemCallback, driving the preview player
 * instead of the collection's scroll animation.
 */
public class FeedVideoItemCallback implements FeedCollectionCallback {
    private final FeedItemView itemView;

    public FeedVideoItemCallback(FeedItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onBind() {
        itemView.resetView();
        itemView.registerActivityLifeCycleDispatcher();
        itemView.initForVideoType();
        itemView.triggerPlayerOnBind();
    }

    @Override
    public void startCollectionLoad() {
        itemView.loadImageForVideoType();
        itemView.triggerPlayerOnShow();
    }

    @Override
    public void stopCollectionLoad() {
        itemView.triggerPlayerOnHide();
    }

    @Override
    public void onUnbindCleanup() {
        itemView.unRegisterActivityLifeCycleDispatcher();
        itemView.stopPlayIfNeeded();
        itemView.triggerPlayerOnUnbind();
        itemView.clearOnUnBind();
    }

    @Override
    public void onScrollAnimToggle(boolean requestStart) {
        if (requestStart) {
            itemView.startPlayDelayIfNeeded();
        } else {
            itemView.stopPlayIfNeeded();
        }
    }

    @Override
    public void onRowAnimationStart() {
        itemView.doOnRowAnimationStartForVideoType();
    }

    @Override
    public void onRowAnimationEnd() {
        itemView.doOnRowAnimationEndForVideoType();
    }

    @Override
    public void setNarrowScale(float narrowScale) {
        itemView.becomeNarrowForVideo(narrowScale);
    }

    @Override
    public void onActivityPause() {
        itemView.stopPlayIfNeeded();
    }

    @Override
    public void onActivityResume() {
        itemView.startPlayDelayIfNeeded();
    }

    @Override
    public void onRecycle() {
    }
}

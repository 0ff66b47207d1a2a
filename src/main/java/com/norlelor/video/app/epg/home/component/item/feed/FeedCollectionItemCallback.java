/*
 * Relays lifecycle events of a collection-type feed item to the FeedItemView given at
 * construction, turning each event into view calls. Show loads the collection image and starts the
 * scroll animation, which may be delayed. Hide stops the image loader. Focus gain or loss and
 * activity resume or pause start or stop that same scroll animation. Bind resets the view,
 * registers it for activity lifecycle dispatch and initializes it; unbind unregisters it, stops
 * the animation and clears the view.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

public class FeedCollectionItemCallback implements FeedCollectionCallback {
    /**
     * Set once in the constructor; every callback forwards to this view.
     */
    private FeedItemView itemView;

    public FeedCollectionItemCallback(FeedItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onShow() {
        startCollectionLoad();
    }

    public void startCollectionLoad() {
        itemView.loadImageForCollectionType();
        itemView.startScrollAnimDelayIfNeeded();
    }

    @Override
    public void onHide() {
        stopCollectionLoad();
    }

    public void stopCollectionLoad() {
        itemView.stopImageLoaderForCollection();
    }

    @Override
    public void onUnbind() {
        onUnbindCleanup();
    }

    public void onUnbindCleanup() {
        itemView.unRegisterActivityLifeCycleDispatcher();
        itemView.stopScrollAnim();
        itemView.clearOnUnBind();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        onScrollAnimToggle(hasFocus);
    }

    /**
     * True asks the view to start the scroll animation, subject to the view's own delay and check;
     * false stops it.
     */
    public void onScrollAnimToggle(boolean requestStart) {
        if (requestStart) {
            itemView.startScrollAnimDelayIfNeeded();
        } else {
            itemView.stopScrollAnim();
        }
    }

    @Override
    public void onRowAnimationStart() {
        itemView.doOnRowAnimationStartForCollectionType();
    }

    @Override
    public void onRowAnimationEnd() {
        itemView.doOnRowAnimationEndForCollectionType();
    }

    @Override
    public void becomeNarrow(float percent) {
        setNarrowScale(percent);
    }

    public void setNarrowScale(float narrowScale) {
        itemView.becomeNarrowForCollection(narrowScale);
    }

    @Override
    public void onActivityPause() {
        itemView.stopScrollAnim();
    }

    @Override
    public void onActivityResume() {
        itemView.startScrollAnimDelayIfNeeded();
    }

    @Override
    public void onBind() {
        itemView.resetView();
        itemView.registerActivityLifeCycleDispatcher();
        itemView.initForCollectionType();
    }

    @Override
    public void onImageLoaded() {
        onRecycle();
    }

    public void onRecycle() {
    }
}

/*
 * Forwards each FeedCollectionCallback event to a FeedItemView as a fixed sequence of its methods.
 * Focus gain, show and activity resume all schedule delayed playback through
 * startPlayDelayIfNeeded, while focus loss, activity pause and unbind stop it through
 * stopPlayIfNeeded. Row animation, narrowing and image-loaded events pass straight through to the
 * matching video-type method.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

public class FeedItemViewCallbackAdapter implements FeedCollectionCallback  {
    private FeedItemView itemView;

    public FeedItemViewCallbackAdapter(FeedItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onBind() {
        // The view is reset and registered for activity lifecycle events before the player is
        // bound and the video type initialised.
        itemView.resetView();
        itemView.registerActivityLifeCycleDispatcher();

        itemView.triggerPlayerOnBind();

        itemView.initForVideoType();
    }

    @Override
    public void onShow() {
        itemView.triggerPlayerOnShow();
        itemView.loadImageForVideoType();
        itemView.startPlayDelayIfNeeded();
    }

    @Override
    public void onUnbind() {
        // Playback is stopped first, before lifecycle unregistration, player unbinding and the
        // final clear.
        itemView.stopPlayIfNeeded();
        itemView.unRegisterActivityLifeCycleDispatcher();
        itemView.triggerPlayerOnUnbind();
        itemView.clearOnUnBind();
    }

    @Override
    public void onHide() {
        itemView.triggerPlayerOnHide();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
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
    public void becomeNarrow(float percent) {
        itemView.becomeNarrowForVideo(percent);
    }

    @Override
    public void onImageLoaded() {
        itemView.updateUiAfterImageLoaded();
    }

    @Override
    public void onActivityPause() {
        itemView.stopPlayIfNeeded();
    }

    @Override
    public void onActivityResume() {
        itemView.showWaveOnActivityResume();
        // The wave is shown before playback is scheduled again.
        itemView.startPlayDelayIfNeeded();
    }
}

/*
 * Shows an interactive story-line chooser over the player for videos whose interact type is 1. The
 * view is created lazily, either when an interact-type-1 play event reports BEGIN or when the
 * overlay is shown and the current video is interactive. On show, the active story line is fetched
 * asynchronously and handed to the view. The view's listeners pause playback while it is visible
 * and resume it on hide, and they route story choices and back presses to the player manager.
 */
package com.norlelor.video.app.player.interact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.video.app.player.interact.ui.InteractStoryLineView;
import com.norlelor.video.app.player.interact.ui.StoryChangeListener;
import com.norlelor.video.app.player.interact.ui.ViewVisibilityListener;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IAdManager;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnInteractMediaPlayEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

import java.util.List;

@OverlayTag(
        regions = {91, 94, 97, 93, 96, 99},
        key = 24,
        priority = 12
)
public final class InteractStoryLineOverlay extends Overlay {

    // The identity hash in the tag lets log lines from several overlay instances be told apart.
    private final String tag = "InteractStoryLineOverlay@" + Integer.toHexString(hashCode());

    private final Context context;
    private final ViewGroup container;

    // Set once an interactive video has begun or been found on show; any non-BEGIN interact event
    // clears it but keeps the view.
    private boolean storyLineStarted;
    // Remembers whether showing the view paused playback, so hiding resumes only playback this
    // overlay paused itself.
    private boolean resumeOnHide;
    private InteractStoryLineView storyLineView;

    public InteractStoryLineOverlay(OverlayContext overlayContext, Context context, ViewGroup container) {
        super(overlayContext);
        this.context = context;
        this.container = container;
        overlayContext.register(this);
        // Field initializers run before the rest of the constructor body, so interactEventReceiver
        // is already non-null when it is registered here.
        overlayContext.registerReceiver(OnInteractMediaPlayEvent.class, interactEventReceiver);
    }

    private final EventReceiver<OnInteractMediaPlayEvent> interactEventReceiver = new EventReceiver<OnInteractMediaPlayEvent>() {
        @Override
        public void onReceive(OnInteractMediaPlayEvent event) {
            LogUtils.i(tag, "onReceive OnInteractMediaPlayEvent event:", event.getState());
            // Events for any other interact type are ignored entirely and leave storyLineStarted
            // unchanged.
            if(event.getInteractType() != 1){
                return;
            }
            if (event.getState() == NormalState.BEGIN) {
                // If a view survives from an earlier run and the flag was cleared,
                // createStoryLineView returns early, so the existing view is reused and only the
                // new video is set.
                if (!storyLineStarted || storyLineView == null) {
                    storyLineStarted = true;
                    createStoryLineView(context, container);
                    storyLineView.setVideo(event.getVideo());
                }
            } else {
                // The view is not released here; only releaseView drops it.
                storyLineStarted = false;
            }
        }
    };

    private void createStoryLineView(Context context, ViewGroup container) {
        if (storyLineView != null) {
            LogUtils.d(tag, "createInteractStoryLineView not null");
            return;
        }

        // The provider's source type is read once, at creation, and is not refreshed for later
        // videos shown in this view.
        storyLineView = new InteractStoryLineView(context, container, overlayContext.getVideoProvider().getSourceType());
        storyLineView.setChangeStoryListener(new StoryChangeListener() {
            @Override
            public void onBackPressed() {
                LogUtils.i(tag, "change To window");
                // Back leaves full screen by switching to windowed mode; without window support it
                // finishes the hosting Activity, and a non-Activity context makes this a no-op.
                if (isWindowScreenSupported()) {
                    overlayContext.getPlayerManager().changeScreenMode(ScreenMode.WINDOWED);
                } else {
                    if (context != null && context instanceof Activity) {
                        LogUtils.d(tag, "device not support small window, finish current Activity");
                        ((Activity) context).finish();
                    }
                }
            }

            @Override
            public void onStoryChosen(StoryLineNode node) {
                // Playback is resumed before the node is selected, so the chosen branch plays even
                // if the viewer had paused.
                if (overlayContext.getPlayerManager().isPaused()) {
                    overlayContext.getPlayerManager().start();
                }
                overlayContext.getPlayerManager().setStoryLineNodeSelected(node);
            }
        });

        storyLineView.setViewVisibleListener(new ViewVisibilityListener() {
            @Override
            public void hide() {
                // Ad handling runs on every hide, whether or not playback is resumed afterwards.
                handleTrunkAdHide();
                if (resumeOnHide) {
                    overlayContext.getPlayerManager().start();
                }
            }

            @Override
            public void show() {
                // Playback is paused only if it was playing, and that outcome is stored for hide
                // to read.
                resumeOnHide = overlayContext.getPlayerManager().isPlaying();
                if (resumeOnHide) {
                    overlayContext.getPlayerManager().pause();
                }
            }
        });
    }

    private void handleTrunkAdHide() {
        IAdManager adManager = overlayContext.getAdManager();
        if (adManager != null) {
            adManager.handleTrunkAdEvent(6, 6);
        }
    }

    private boolean isWindowScreenSupported() {
        return overlayContext.getPlayerManager().isSupportWindowScreen();
    }

    @Override
    protected boolean isNeedShow2(final int showType, final Bundle bundle) {
        return false;
    }

    @Override
    protected void onHide2(int type) {
        if (storyLineView != null) {
            storyLineView.hide(type);
        }
    }

    @Override
    protected void onShow2(final int showType, Bundle bundle) {
        if (!storyLineStarted || storyLineView == null) { // create the view lazily when the current video is interactive
            IVideo video = overlayContext.getPlayerManager().getVideo();
            if (video != null && video.getInteractType() == 1) {
                storyLineStarted = true;
                createStoryLineView(context, container);
                storyLineView.setVideo(video);
            }
        }

        // Reached with no view when there is no current video or its interact type is not 1;
        // nothing is shown in that case.
        if(!storyLineStarted || storyLineView == null){
            LogUtils.i(tag, "onShow Error");
            return;
        }

        // The story line arrives through a callback, and releaseView may null the view before
        // then, so the overlay hides itself instead of showing empty.
        overlayContext.getPlayerManager().getActiveStoryLine(new DataConsumer<List<StoryLineNode>>() {
            @Override
            public void acceptData(List<StoryLineNode> value) {
                if (storyLineView != null) {
                    storyLineView.setData(value);
                    storyLineView.show(showType);
                } else {
                    LogUtils.w(tag, "onShow acceptData view is null");
                    hide();
                }
            }
        });
    }

    @Override
    protected int getHideDelayTime(int screenMode, int delayTime) {
        return super.getHideDelayTime(screenMode, delayTime);
    }

    // Drops the view after hiding it with type 2; the next BEGIN event or show recreates it.
    public void releaseView() {
        if (storyLineView != null) {
            storyLineView.hide(2);
            storyLineView = null;
        }
    }

    @Override
    protected IShowController.ViewStatus getViewStatus() {
        // Reports shown only while a view exists and says it is showing; a released view counts as
        // hidden.
        if (storyLineView != null && storyLineView.isShowing()) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }

        return IShowController.ViewStatus.STATUS_HIDE;
    }
}

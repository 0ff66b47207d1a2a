/*
 * Tracks purchase state for interactive playback and decides how each purchase attempt is handled.
 * Four receivers registered in the constructor update shared fields. Player start events reset the
 * attempt counter and mark playback as started, an interactive-media BEGIN records a resolved
 * type, a video change may clear the started flag, and a switch to windowed mode resets the
 * counter. onPrePurchase, onPostPurchaseFail and onJumpToNormalPurchase read those fields and
 * route into processFail or interceptNormalEvent2Detail, while a user-right change runs
 * processSuccess. release detaches the user-right listener that the constructor added.
 */
package com.norlelor.video.app.player.common;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.UserRightChangedMonitor;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnInteractMediaPlayEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;

public class InteractPurchaseHelper {
    /**
     * Number of purchase attempts since the last reset; processFail compares it with its limit.
     * Start events reset it to 0, and so does leaving full screen on an interact-type-1 video.
     */
    private int processedCount;
    /**
     * Set by player start, ad start and ad resume events, and cleared by VideoChangedReceiver. It
     * picks the larger limit in onPrePurchase and onPostPurchaseFail and is required before insert
     * media is skipped.
     */
    private boolean alreadyStarted;
    /**
     * Result of resolveInteractType when interactive media began; stays -1 until the first BEGIN
     * that has a non-null video.
     */
    private int startedInteractType = -1;
    /**
     * Set by onJumpToNormalPurchase and cleared by start events, windowed mode, processFail and
     * clearJumpToNormal; within this class it is only read for logging.
     */
    private boolean jumpToNormal;
    /**
     * The hex identity hash tells apart the logs of separate helper instances.
     */
    private final String tag = ("InteractPurchaseHelper@" + Integer.toHexString(hashCode()));
    private IPlayerManager playerManager;
    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new ScreenModeChangeReceiver();
    /**
     * Kept in a field so that release removes the same instance from the monitor.
     */
    private Hideable userRightListener = new UserRightChangedListener();
    private final EventReceiver<OnInteractMediaPlayEvent> interactMediaPlayReceiver = new InteractMediaPlayReceiver();
    private final EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new VideoChangedReceiver();
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new PlayerStateReceiver();

    class ScreenModeChangeReceiver implements EventReceiver<OnScreenModeChangeEvent> {
        ScreenModeChangeReceiver() {
        }

        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            // Precondition: playerManager.getVideo() is non-null when this event arrives, because
            // its interact type is read without a check.
            if (event.getMode() == ScreenMode.WINDOWED && InteractPurchaseHelper.this.playerManager.getVideo().getInteractType() == 1) {
                InteractPurchaseHelper.this.processedCount = 0;
                InteractPurchaseHelper.this.jumpToNormal = false;
            }
        }
    }

    class UserRightChangedListener implements Hideable {
        UserRightChangedListener() {
        }

        @Override
        public void hide() {
            // A user-right change is delegated to processSuccess, and its boolean result is
            // discarded.
            LogUtils.i(InteractPurchaseHelper.this.tag, "onUserRightChanged");
            InteractPurchaseHelper.this.processSuccess();
        }
    }

    class InteractMediaPlayReceiver implements EventReceiver<OnInteractMediaPlayEvent> {
        InteractMediaPlayReceiver() {
        }

        @Override
        public void onReceive(OnInteractMediaPlayEvent event) {
            LogUtils.d(InteractPurchaseHelper.this.tag, "onReceive OnInteractMediaPlayEvent event:", event.getState());
            switch (event.getState()) {
                case BEGIN:
                    // Only BEGIN records a type. If the video is null, the previously stored type
                    // is kept.
                    IVideo video = InteractPurchaseHelper.this.playerManager.getVideo();
                    if (video != null) {
                        InteractPurchaseHelper.this.startedInteractType = InteractPurchaseHelper.this.resolveInteractType(video);
                        LogUtils.i(InteractPurchaseHelper.this.tag, "mStartedInteractType:", Integer.valueOf(InteractPurchaseHelper.this.startedInteractType));
                    }
                default:
            }
        }
    }

    class VideoChangedReceiver implements EventReceiver<OnVideoChangedEvent> {
        VideoChangedReceiver() {
        }

        @Override
        public void onReceive(OnVideoChangedEvent event) {
            IVideo video = event.getVideo();
            if (video != null) {
                int changedInteractType = InteractPurchaseHelper.this.resolveInteractType(video);
                LogUtils.i(InteractPurchaseHelper.this.tag, "changedInteractType:", Integer.valueOf(changedInteractType));
                // Decides whether the started flag survives the change, based on the type recorded
                // at BEGIN. Types 1 and -1 always clear it. Type 2 keeps it only if the new video
                // resolves to 2 or 3, and type 3 keeps it only if the new video resolves to 2.
                // Example: started as 3, and the new video has interact type 0, which resolves to
                // 3, so alreadyStarted becomes false.
                if (InteractPurchaseHelper.this.startedInteractType == 1 || InteractPurchaseHelper.this.startedInteractType == -1) {
                    InteractPurchaseHelper.this.alreadyStarted = false;
                } else if (InteractPurchaseHelper.this.startedInteractType == 2) {
                    if (changedInteractType != 2 && changedInteractType != 3) {
                        InteractPurchaseHelper.this.alreadyStarted = false;
                    }
                } else if (InteractPurchaseHelper.this.startedInteractType == 3 && changedInteractType != 2) {
                    InteractPurchaseHelper.this.alreadyStarted = false;
                }
            } else {
                // A change to a null video always clears the flag.
                InteractPurchaseHelper.this.alreadyStarted = false;
            }
        }
    }

    class PlayerStateReceiver implements EventReceiver<OnPlayerStateEvent> {
        PlayerStateReceiver() {
        }

        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                // Each of these three states starts a fresh purchase cycle: the counter goes back
                // to 0 and playback counts as started.
                case ON_AD_STARTED:
                case ON_STARTED:
                case ON_AD_RESUME:
                    InteractPurchaseHelper.this.jumpToNormal = false;
                    InteractPurchaseHelper.this.processedCount = 0;
                    InteractPurchaseHelper.this.alreadyStarted = true;
                default:
            }
        }
    }

    /**
     * playerManager is assigned before anything is registered because every handler reads it.
     */
    public InteractPurchaseHelper(OverlayContext overlayContext) {
        this.playerManager = overlayContext.getPlayerManager();
        UserRightChangedMonitor.getInstance().addListener(this.userRightListener);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        overlayContext.registerReceiver(OnVideoChangedEvent.class, this.videoChangedReceiver);
        overlayContext.registerReceiver(OnInteractMediaPlayEvent.class, this.interactMediaPlayReceiver);
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver);
    }

    /**
     * Maps interact type 0 to 3, type 1 to 1, any other type with an INSERT source to 2, and
     * everything else to -1. Interact type is checked first, so an INSERT video with interact type
     * 0 resolves to 3.
     */
    private int resolveInteractType(IVideo iVideo) {
        if (iVideo.getInteractType() == 0) {
            return 3;
        }
        if (iVideo.getInteractType() == 1) {
            return 1;
        }
        if (iVideo.getVideoSource() == VideoSource.INSERT) {
            return 2;
        }
        return -1;
    }

    /**
     * Counts one attempt and returns true if it was handled here; a null video returns false
     * without counting. For interact type 1, reaching limitCnt shows view type 24 with argument 1,
     * and below the limit a tiny failure replays. For an INSERT source, insert media is skipped
     * only when the failure is tiny and playback has already started.
     */
    private boolean processFail(boolean isTiny, int limitCnt) {
        LogUtils.i(this.tag, "in processFail");
        boolean isProcessed = false;
        IVideo video = this.playerManager.getVideo();
        if (video == null) {
            return false;
        }
        // The counter rises before the comparison. Example: with limit 2 and a count of 1, the
        // count becomes 2, 2 >= 2 holds, and the view is shown.
        int i = this.processedCount;
        this.processedCount = i + 1;
        int interactType = video.getInteractType();
        LogUtils.i(this.tag, "processFail current interactType:", Integer.valueOf(interactType), "\uff0cvideo source:", video.getVideoSource(), ",mJumpToNormal:", Boolean.valueOf(this.jumpToNormal), ",mAlreadyStarted:", Boolean.valueOf(this.alreadyStarted), ",limit:", Integer.valueOf(limitCnt), ",processedCount:", Integer.valueOf(this.processedCount), ",isTiny:", Boolean.valueOf(isTiny));
        if (interactType == 1) {
            if (this.processedCount >= limitCnt) {
                PlayerViewController.getInstance().showViewOfType(24, 1);
                isProcessed = true;
            } else if (isTiny) {
                this.playerManager.replay();
                isProcessed = true;
            }
        } else if (video.getVideoSource() == VideoSource.INSERT && isTiny && this.alreadyStarted) {
            this.playerManager.skipInsertMedia();
            isProcessed = true;
        }
        // Cleared on every path past the null check, whether or not anything was handled.
        this.jumpToNormal = false;
        return isProcessed;
    }

    /**
     * Acts only when a current video exists and is interactive; it then invokes operation 4006
     * with a newly created Parameter. Always returns false.
     */
    private boolean processSuccess() {
        IVideo video = this.playerManager.getVideo();
        if (video == null) {
            return false;
        }
        if (!isInteractVideo()) {
            return false;
        }
        int interactType = video.getInteractType();
        LogUtils.i(this.tag, "processSuccess current interactType:", interactType + ",videoSource:", video.getVideoSource());
        Parameter parameter = Parameter.createInstance();
        this.playerManager.invokeOperation(4006, parameter);
        return false;
    }

    /**
     * Returns false for a non-interactive video and true otherwise; for an INSERT source it first
     * invokes operation 4007.
     */
    public boolean interceptNormalEvent2Detail() {
        LogUtils.i(this.tag, "interceptNormalEvent2Detail mAlreadyStarted:", Boolean.valueOf(this.alreadyStarted));
        if (!isInteractVideo()) {
            LogUtils.i(this.tag, "is not interactVideo");
            return false;
        } else if (this.playerManager.getVideo() == null || this.playerManager.getVideo().getVideoSource() != VideoSource.INSERT) {
            return true;
        } else {
            Parameter parameter = Parameter.createInstance();
            this.playerManager.invokeOperation(4007, parameter);
            return true;
        }
    }

    /**
     * A video counts as interactive when its interact type is 1 or its source is INSERT; a null
     * video does not.
     */
    public boolean isInteractVideo() {
        IVideo video = this.playerManager.getVideo();
        if (video == null) {
            return false;
        }
        return video.getInteractType() == 1 || video.getVideoSource() == VideoSource.INSERT;
    }

    /**
     * Counts the jump as an attempt before delegating, so a later processFail reaches its limit
     * one call sooner.
     */
    public boolean onJumpToNormalPurchase() {
        LogUtils.i(this.tag, "onJumpToNormalPurchase!");
        this.jumpToNormal = true;
        this.processedCount++;
        return interceptNormalEvent2Detail();
    }

    /**
     * For an INSERT source, operation 4007 runs before the attempt is counted. The limit is 3 once
     * playback has started and 2 before. Because isTiny is false, an interact-type-1 video is
     * handled only at the limit, and insert media is never skipped here.
     */
    public boolean onPrePurchase() {
        LogUtils.i(this.tag, "onPrePurchase!");
        if (!isInteractVideo()) {
            return false;
        }
        if (this.playerManager.getVideo() != null && this.playerManager.getVideo().getVideoSource() == VideoSource.INSERT) {
            Parameter parameter = Parameter.createInstance();
            this.playerManager.invokeOperation(4007, parameter);
        }
        if (this.alreadyStarted) {
            return processFail(false, 3);
        }
        return processFail(false, 2);
    }

    /**
     * Post-purchase failure uses limit 2 once started and 1 before, with isTiny true. Example: not
     * started, limit 1, the first call counts 1 >= 1 and shows the view. Insert media can be
     * skipped only on the started path.
     */
    public boolean onPostPurchaseFail() {
        LogUtils.i(this.tag, "onPostPurchaseFail!");
        if (!isInteractVideo()) {
            return false;
        }
        if (this.alreadyStarted) {
            return processFail(true, 2);
        }
        return processFail(true, 1);
    }

    /**
     * Always returns false.
     */
    public boolean clearJumpToNormal() {
        this.jumpToNormal = false;
        return false;
    }

    /**
     * Removes the constructor's listener so that the monitor no longer triggers processSuccess.
     */
    public void release() {
        UserRightChangedMonitor.getInstance().removeListener(this.userRightListener);
    }
}

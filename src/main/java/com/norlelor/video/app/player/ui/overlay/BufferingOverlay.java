/*
 * Shows and hides the player's buffering spinner and its network-speed text in response to player
 * events. A buffer-begin event schedules the spinner on a main-looper Handler after a delay. The
 * delay is 800 ms normally, or whatever remains of the seek window right after a seek. Buffer end,
 * stop, completion, error, notify code 8, some video-info failures and AI program changes cancel
 * the pending show and hide the view. Showing is gated by isStarted, which only an ON_STARTED
 * state sets. The BufferingView is fetched on the first show, so an earlier screen-mode event is
 * parked and replayed at bind time.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.common.PlayPositionListener;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.error.DebugApiException;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.EpisodeUtils;
import com.norlelor.video.app.player.utils.PlayerTestConfig;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnBufferChangeEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerSeekEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;
import com.norlelor.video.share.player.ui.widget.BufferingView;
import com.sccngitv.rzd.R;
import com.norlelor.video.lib.framework.job.JobError;

/**
 * The constructor registers only the inner receivers and listeners, not this object itself, for
 * the AI-program and position callbacks it implements.
 */
public class BufferingOverlay implements OnAIProgramChangeListener, PlayPositionListener {
    private class VideoChangedReceiver implements EventReceiver<OnVideoChangedEvent> {
        public void onReceive(OnVideoChangedEvent event) {
            IVideo video = event.getVideo();
            LogUtils.d(BufferingOverlay.this.logTag, new Object[]{"OnVideoChangedEvent isvip = ", Boolean.valueOf(video.isVip())});
            // Picks the VIP or global loading drawable for the new video; when the view is not
            // bound yet nothing changes here, and bindBufferView later applies only the VIP
            // drawable, reading the video from the player manager.
            if (video.isVip()) {
                if (BufferingOverlay.this.bufferingView != null) {
                    BufferingOverlay.this.bufferingView.setLoadingResId(R.drawable.loading_vip);
                }
            } else if (BufferingOverlay.this.bufferingView != null) {
                BufferingOverlay.this.bufferingView.setLoadingResId(R.drawable.loading_global);
            }
        }
    }

    private class ScreenModeReceiver implements EventReceiver<OnScreenModeChangeEvent> {
        public void onReceive(OnScreenModeChangeEvent event) {
            // Before bindBufferView runs there is no view, so only the latest event is kept and
            // replayed at bind time; an earlier parked event is overwritten.
            if (BufferingOverlay.this.bufferingView == null) {
                BufferingOverlay.this.pendingScreenModeEvent = event;
            } else {
                // The second argument is true just for FULLSCREEN; mode and zoom ratio pass
                // through unchanged.
                BufferingOverlay.this.bufferingView.switchScreen(event.getMode(), event.getMode() == ScreenMode.FULLSCREEN, event.getZoomRatio());
            }
        }
    }

    private class VideoBasicInfoListener implements IVideoProvider.BasicInfoListener {
        private VideoBasicInfoListener() {
        }

        public void onBasicInfoReady(IVideo video) {
        }

        public void onException(IVideo video, JobError error) {
            LogUtils.d(BufferingOverlay.this.logTag, new Object[]{"mBasicInfoListener.onException(", VideoUtils.toDebugString(video), ", ", error, ")"});
            boolean isDebugException = error.getException() != null && (error.getException() instanceof DebugApiException);
            LogUtils.d(BufferingOverlay.this.logTag, new Object[]{"isDebugException = ", Boolean.valueOf(isDebugException)});
            // Buffering is hidden on a basic-info failure only for a live episode, a
            // DebugApiException, the push_live_error code or a live source type; other failures
            // leave the spinner as it is. sourceType is the snapshot taken in the constructor.
            if (EpisodeUtils.isLiveEpisode(video) || isDebugException || StringUtils2.isEqual(error.getCode(), "push_live_error") || SourceTypeUtils.isLive(BufferingOverlay.this.sourceType)) {
                BufferingOverlay.this.hideBuffering2();
            }
        }
    }

    private class NotifyPlayerListener implements OnPlayerNotifyEventListener {
        private NotifyPlayerListener() {
        }

        public void onPlayerNotifyEvent(int event, Object obj) {
            LogUtils.d(BufferingOverlay.this.logTag, new Object[]{"mOnNotifyPlayerListener event = ", Integer.valueOf(event)});
            // Notify event code 8 hides the spinner; every other code is only logged.
            if (event == 8) {
                BufferingOverlay.this.hideBuffering2();
            }
        }
    }

    private class PlayerStateReceiver implements EventReceiver<OnPlayerStateEvent> {
        private PlayerStateReceiver() {
        }

        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_STARTED:
                    // Only opens the gate for showBuffering2; a buffer-begin that arrived before
                    // this was dropped, not queued.
                    BufferingOverlay.this.isStarted = true;
                    return;
                case ON_COMPLETED:
                case ON_STOPPED:
                case ON_ERROR:
                    // Terminal states close the gate and clear the seek flag, so the next play
                    // starts on the 800 ms path, then cancel any pending show.
                    BufferingOverlay.this.isStarted = false;
                    BufferingOverlay.this.isSeeking = false;
                    BufferingOverlay.this.hideBuffering2();
                    return;
                default:
                    return;
            }
        }
    }

    private class SeekReceiver implements EventReceiver<OnPlayerSeekEvent> {
        private SeekReceiver() {
        }

        public void onReceive(OnPlayerSeekEvent event) {
            if (event.getState() == NormalState.BEGIN) {
                // A non-negative test-config delay overrides the 1500 ms default; with a
                // configured 0, a buffer that begins before the reset runs gets a non-positive
                // remaining window and shows at once.
                BufferingOverlay.this.seekDurationMs = PlayerTestConfig.getInstance().getPlayerBufferDelay() >= 0 ? PlayerTestConfig.getInstance().getPlayerBufferDelay() : 1500;
                BufferingOverlay.this.isSeeking = true;
                // Removing first keeps a single reset pending, so back-to-back seeks restart the
                // window from the latest seek instead of ending at the first one's deadline.
                BufferingOverlay.this.handler.removeCallbacks(BufferingOverlay.this.resetSeekingRunnable);
                BufferingOverlay.this.handler.postDelayed(BufferingOverlay.this.resetSeekingRunnable, (long) BufferingOverlay.this.seekDurationMs);
                BufferingOverlay.this.seekStartTime = System.currentTimeMillis();
            }
        }
    }

    private class BufferChangeReceiver implements EventReceiver<OnBufferChangeEvent> {
        private BufferChangeReceiver() {
        }

        public void onReceive(OnBufferChangeEvent event) {
            switch (event.getState()) {
                case BEGIN:
                    // No spinner is scheduled while the views with ids 38 or 31 report
                    // STATUS_SHOW; the END case still hides regardless.
                    if (PlayerViewController.getInstance().getViewStatus(38) != IShowController.ViewStatus.STATUS_SHOW && PlayerViewController.getInstance().getViewStatus(31) != IShowController.ViewStatus.STATUS_SHOW) {
                        if (BufferingOverlay.this.isSeeking) {
                            // Remaining seek window: with 1500 ms and a buffer that begins 400 ms
                            // after the seek, the show is delayed by 1100 ms; once the window has
                            // passed the value is zero or negative and showBuffering2 shows
                            // immediately.
                            long duration = ((long) BufferingOverlay.this.seekDurationMs) - (System.currentTimeMillis() - BufferingOverlay.this.seekStartTime);
                            BufferingOverlay.this.showBuffering2(duration);
                            return;
                        }
                        // Outside a seek, a fixed 800 ms delay means a buffer that ends sooner
                        // never shows the spinner, because END cancels the post.
                        BufferingOverlay.this.showBuffering2(800);
                        return;
                    }
                    return;
                case END:
                    BufferingOverlay.this.hideBuffering2();
                    return;
                default:
                    return;
            }
        }
    }

    public BufferingOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        // Field initializers, including the receiver instances declared further down, run before
        // this body, so the receivers passed here are already created.
        overlayContext.registerReceiver(OnBufferChangeEvent.class, this.bufferChangeReceiver);
        overlayContext.registerReceiver(OnPlayerSeekEvent.class, this.seekReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        overlayContext.registerReceiver(OnVideoChangedEvent.class, this.videoChangedReceiver);
        // Screen mode alone uses the sticky registration, and its handler parks the event when the
        // view is not bound yet.
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver);
        overlayContext.getVideoProvider().addBasicInfoListener(this.basicInfoListener);
        overlayContext.registerOnNotifyPlayerListener(this.notifyPlayerListener);
        // Read once here; VideoBasicInfoListener uses this snapshot, so a later change in the
        // provider is not seen.
        this.sourceType = overlayContext.getVideoProvider().getSourceType();
        this.currentVideo = overlayContext.getPlayerManager().getVideo();
        // Only logged when null; showBuffering2 and bindBufferView read the video from the player
        // manager again anyway.
        if (this.currentVideo == null) {
            LogUtils.e(this.logTag, "init current video is null");
        }
    }

    private void bindBufferView() {
        // The body runs once per overlay, because isViewAttached stays true afterwards, so the
        // view reference, VIP drawable and parked screen mode are applied only on the first show.
        if (!this.isViewAttached) {
            this.isViewAttached = true;
            // Assumes the root view is a GalaPlayerView; any other root type throws
            // ClassCastException here.
            this.bufferingView = ((GalaPlayerView) this.overlayContext.getRootView()).getBufferView();
            this.currentVideo = this.overlayContext.getPlayerManager().getVideo();
            if (this.currentVideo != null && this.currentVideo.isVip()) {
                this.bufferingView.setLoadingResId(R.drawable.loading_vip);
            }
            if (this.pendingScreenModeEvent != null) {
                this.bufferingView.switchScreen(this.pendingScreenModeEvent.getMode(), this.pendingScreenModeEvent.getMode() == ScreenMode.FULLSCREEN, this.pendingScreenModeEvent.getZoomRatio());
            }
            // Cleared even when already null, so a parked event is applied exactly once and later
            // screen-mode events go straight to the view.
            this.pendingScreenModeEvent = null;
        }
    }

    private void hideBuffering2() {
        LogUtils.d(this.logTag, "hideBuffering()");
        // Cancelling the pending show is what suppresses the spinner for short buffers. Cancelling
        // the seek reset also clears isSeeking, so later buffering gets the normal delay.
        this.handler.removeCallbacks(this.resetSeekingRunnable);
        this.isSeeking = false;
        this.handler.removeCallbacks(this.showBufferingRunnable);
        // When the view was never bound, hide() is skipped, but the runnables above are still
        // cancelled.
        if (this.bufferingView != null) {
            this.bufferingView.hide();
        }
    }

    private void setNetSpeed2(long netSpeed) {
        LogUtils.d(this.logTag, new Object[]{"setNetSpeed(", Long.valueOf(netSpeed), ")"});
        // 128 bytes make one kilobit
        long sppedInKb = netSpeed / 128;
        // For 256000 the value is 2000 Kb, which is at least 1024, so it prints 2000/1024 = 1 and
        // 976*10/1024 = 9 as 1.9Mb/s; 12800 gives 100Kb/s and any negative input gives 0Kb/s. The
        // decimal digit is truncated, not rounded.
        String speedStr = sppedInKb < 0 ? "0Kb/s" : (sppedInKb < 0 || sppedInKb >= 1024) ? ((int) sppedInKb / 1024) + "." + ((int) (sppedInKb % 1024) * 10 / 1024) + "Mb/s" : sppedInKb + "Kb/s";
        LogUtils.d(this.logTag, new Object[]{"net speed=", speedStr});
        // isSpeedHidden starts false and is not changed in this class, so the text is pushed
        // whenever a view is bound; before binding, speed updates are only logged.
        if (!this.isSpeedHidden && this.bufferingView != null) {
            this.bufferingView.showSpeedOrPercent(speedStr);
        }
    }

    private void showBuffering2(long delayMillis) {
        LogUtils.d(this.logTag, new Object[]{"showBuffering(", Long.valueOf(delayMillis), ") mIsStarted:", Boolean.valueOf(this.isStarted)});
        // Without a prior ON_STARTED the request is dropped and only logged.
        if (this.isStarted) {
            this.currentVideo = this.overlayContext.getPlayerManager().getVideo();
            bindBufferView();
            // Each positive call posts another copy of the runnable; hideBuffering2 removes every
            // pending copy at once.
            if (delayMillis > 0) {
                this.handler.postDelayed(this.showBufferingRunnable, delayMillis);
                return;
            } else {
                // Immediate path for a zero or negative delay, which comes from a seek whose
                // window has already run out.
                this.bufferingView.show();
                return;
            }
        }
        LogUtils.e(this.logTag, "showBuffering video is not start");
    }

    @Override
    public void onProgramChange(Type type) {
        LogUtils.d(this.logTag, "OnAIProgramChangeStart()");
        // An AI program switch hides the spinner and also clears the seek state, the same as a
        // buffer end.
        hideBuffering2();
    }

    @Override
    public void onProgramChanged(Type type, IAIWatchVideo video) {
    }

    @Override
    public void onPositionChanged(long netSpeed) {
        LogUtils.d(this.logTag, new Object[]{"updateNetSpeed() netSpeed:", Long.valueOf(netSpeed)});
        // The long received here is treated as a network speed and goes straight to the speed
        // formatter.
        setNetSpeed2(netSpeed);
    }

    /**
     * The identity-hash suffix tells instances apart in the logs.
     */
    private String logTag = "Player/Ui/BufferingOverlay@" + Integer.toHexString(hashCode());
    private BufferingView bufferingView;
    private EventReceiver<OnBufferChangeEvent> bufferChangeReceiver = new BufferChangeReceiver();
    private final IVideoProvider.BasicInfoListener basicInfoListener = new VideoBasicInfoListener();
    private IVideo currentVideo;
    private EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new VideoChangedReceiver();
    private EventReceiver<OnPlayerStateEvent> playerStateReceiver = new PlayerStateReceiver();
    private EventReceiver<OnPlayerSeekEvent> seekReceiver = new SeekReceiver();
    private EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new ScreenModeReceiver();
    private OverlayContext overlayContext;
    private OnScreenModeChangeEvent pendingScreenModeEvent;
    private SourceType sourceType;
    /**
     * Main-looper handler, so both runnables run on the main thread, where the seek reset also
     * clears isSeeking.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayerNotifyEventListener notifyPlayerListener = new NotifyPlayerListener();
    /**
     * Ends the seek window; after it runs, a buffer-begin takes the 800 ms path.
     */
    private Runnable resetSeekingRunnable = new Runnable() {
        public void run() {
            BufferingOverlay.this.isSeeking = false;
        }
    };
    private boolean isStarted = false;
    private boolean isViewAttached = false;
    private boolean isSeeking = false;
    private long seekStartTime = 0;
    /**
     * Default seek window, replaced at each seek begin by the test-config delay or 1500.
     */
    private int seekDurationMs = 1500;
    private boolean isSpeedHidden = false;
    /**
     * Shows the spinner when a delayed post fires; hideBuffering2 cancels it first if buffering
     * ended in time.
     */
    private final Runnable showBufferingRunnable = new Runnable() {
        public void run() {
            LogUtils.d(BufferingOverlay.this.logTag, "mPostShowBufferingRunnable.run()");
            if (BufferingOverlay.this.bufferingView != null) {
                BufferingOverlay.this.bufferingView.show();
            }
        }
    };
}

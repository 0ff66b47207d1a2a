/*
 * Reports player activity to the voice extension API. Every report goes through sendPlayerData
 * with the current tvId, the player manager's position, the last seek end and start, window or
 * fullscreen from isFullScreen, an action and the star-point flag. The receivers keep that state
 * current: video changes update currentVideo, screen-mode events update isFullScreen, and
 * star-point events set the flag. ON_STARTED resets the seek state before it sends START. Seek
 * begin and end, rate changes seen through player hooks, resume and pause in fullscreen, and
 * definition or language switches each send their own action.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.view.View;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.voice.VoicePlayerAction;
import com.norlelor.video.lib.share.voice.VoicePlayerScreenMode;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointChangedEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;

public class VoicePlayerOverlay implements IEventInput.OnUserSeekListener {
    /**
     * Read through getTvId in every report; it is replaced on start and on video-changed events.
     */
    private IVideo currentVideo;
    /**
     * Starts false and changes only on OnScreenModeChangeEvent, so reports before the first such
     * event say WINDOW.
     */
    private boolean isFullScreen;
    private boolean isStarPointActive = false;
    private OverlayContext overlayContext;
    private EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_STARTED:
                    VoicePlayerOverlay.this.setVideo(event.getVideo());
                    // The reset runs before the START report, so START always carries seek
                    // positions 0 and a false star-point flag.
                    VoicePlayerOverlay.this.resetSeekState();
                    ModuleApiProvider.getVoiceExtendApi().sendPlayerData(VoicePlayerOverlay.this.currentVideo.getTvId(), VoicePlayerOverlay.this.overlayContext.getPlayerManager().getCurrentPosition(), VoicePlayerOverlay.this.seekEndPosition, VoicePlayerOverlay.this.seekStartPosition, VoicePlayerOverlay.this.isFullScreen ? VoicePlayerScreenMode.FULLSCREEN : VoicePlayerScreenMode.WINDOW, VoicePlayerAction.START, VoicePlayerOverlay.this.isStarPointActive);
                    return;
                case ON_RESUME:
                case ON_AD_RESUME:
                    // Resume and pause are reported only when the player manager says FULLSCREEN,
                    // while the mode argument still comes from isFullScreen, which is tracked
                    // separately from events.
                    if (VoicePlayerOverlay.this.overlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN) {
                        ModuleApiProvider.getVoiceExtendApi().sendPlayerData(VoicePlayerOverlay.this.currentVideo.getTvId(), VoicePlayerOverlay.this.overlayContext.getPlayerManager().getCurrentPosition(), VoicePlayerOverlay.this.seekEndPosition, VoicePlayerOverlay.this.seekStartPosition, VoicePlayerOverlay.this.isFullScreen ? VoicePlayerScreenMode.FULLSCREEN : VoicePlayerScreenMode.WINDOW, VoicePlayerAction.RESUME, VoicePlayerOverlay.this.isStarPointActive);
                        return;
                    }
                    return;
                case ON_PAUSED:
                case ON_AD_PAUSED:
                    if (VoicePlayerOverlay.this.overlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN) {
                        ModuleApiProvider.getVoiceExtendApi().sendPlayerData(VoicePlayerOverlay.this.currentVideo.getTvId(), VoicePlayerOverlay.this.overlayContext.getPlayerManager().getCurrentPosition(), VoicePlayerOverlay.this.seekEndPosition, VoicePlayerOverlay.this.seekStartPosition, VoicePlayerOverlay.this.isFullScreen ? VoicePlayerScreenMode.FULLSCREEN : VoicePlayerScreenMode.WINDOW, VoicePlayerAction.PAUSE, VoicePlayerOverlay.this.isStarPointActive);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        public void onReceive(OnScreenModeChangeEvent event) {
            VoicePlayerOverlay.this.isFullScreen = event.getMode() == ScreenMode.FULLSCREEN;
        }
    };
    /**
     * Set by onSeekEnd and onSeekBegin and cleared on each ON_STARTED; until then the values go
     * out with every action, not just with seek actions.
     */
    private int seekEndPosition = 0;
    private int seekStartPosition = 0;
    private EventReceiver<OnStarPointChangedEvent> starPointReceiver = new EventReceiver<OnStarPointChangedEvent>() {
        public void onReceive(OnStarPointChangedEvent event) {
            boolean z = true;
            VoicePlayerOverlay voicePlayerOverlay = VoicePlayerOverlay.this;
            // The flag is active only in fullscreen for a user-triggered event whose star point
            // has a non-empty svp star line list and whose star id is not empty; any other event
            // clears it.
            if (!(VoicePlayerOverlay.this.isFullScreen && event.isFromUser() && event.getStarPoint() != null && !ListUtils.isEmpty(event.getStarPoint().getSvpStarLineList()) && !StringUtils.isEmpty(event.getStarId()))) {
                z = false;
            }
            voicePlayerOverlay.isStarPointActive = z;
        }
    };
    EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {
        public void onReceive(OnVideoChangedEvent event) {
            VoicePlayerOverlay.this.setVideo(event.getVideo());
        }
    };

    private class VoicePlayerHooks extends PlayerHooks {
        private VoicePlayerHooks() {
        }

        public void afterSetRate(int bitStreamRate, boolean result) {
            // SWITCH_RATE is sent whether or not the rate change succeeded; bitStreamRate and
            // result are not passed on.
            ModuleApiProvider.getVoiceExtendApi().sendPlayerData(VoicePlayerOverlay.this.currentVideo.getTvId(), VoicePlayerOverlay.this.overlayContext.getPlayerManager().getCurrentPosition(), VoicePlayerOverlay.this.seekEndPosition, VoicePlayerOverlay.this.seekStartPosition, VoicePlayerOverlay.this.isFullScreen ? VoicePlayerScreenMode.FULLSCREEN : VoicePlayerScreenMode.WINDOW, VoicePlayerAction.SWITCH_RATE, VoicePlayerOverlay.this.isStarPointActive);
        }
    }

    public VoicePlayerOverlay(OverlayContext overlayContext) {
        // Seeded from the video provider, so reports have a video before the first video-changed
        // or start event.
        setVideo(overlayContext.getVideoProvider().getCurrent());
        overlayContext.addPlayerHooks(new VoicePlayerHooks());
        overlayContext.registerReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver);
        overlayContext.registerReceiver(OnVideoChangedEvent.class, this.videoChangedReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        overlayContext.registerReceiver(OnStarPointChangedEvent.class, this.starPointReceiver);
        // Assigned last; the handlers and seek callbacks read it, so they depend on not being
        // invoked before the constructor finishes.
        this.overlayContext = overlayContext;
    }

    private void resetSeekState() {
        this.seekStartPosition = 0;
        this.seekEndPosition = 0;
        // The star-point flag is cleared with the seek positions, so each new start stays inactive
        // until a new user star-point event arrives.
        this.isStarPointActive = false;
    }

    private void setVideo(IVideo video) {
        this.currentVideo = video;
    }

    @Override
    public void onSeekEnd(View view, int seekEnd, int seekStart) {
        // Only the end position is stored; the seekStart argument is ignored, and the start
        // recorded by onSeekBegin is sent instead.
        this.seekEndPosition = seekEnd;
        ModuleApiProvider.getVoiceExtendApi().sendPlayerData(this.currentVideo.getTvId(), this.overlayContext.getPlayerManager().getCurrentPosition(), this.seekEndPosition, this.seekStartPosition, this.isFullScreen ? VoicePlayerScreenMode.FULLSCREEN : VoicePlayerScreenMode.WINDOW, VoicePlayerAction.SEEK_END, this.isStarPointActive);
    }

    @Override
    public void onSeekModeChanged(View view, IEventInput.SeekMode seekMode) {
    }

    @Override
    public void onSeekProgress(View view, int position, int newProgress, int keyCode) {
    }

    @Override
    public void onSeekBegin(View view, int seekStart) {
        // The stored end from the previous seek is still sent with the new start until onSeekEnd
        // replaces it.
        this.seekStartPosition = seekStart;
        ModuleApiProvider.getVoiceExtendApi().sendPlayerData(this.currentVideo.getTvId(), this.overlayContext.getPlayerManager().getCurrentPosition(), this.seekEndPosition, this.seekStartPosition, this.isFullScreen ? VoicePlayerScreenMode.FULLSCREEN : VoicePlayerScreenMode.WINDOW, VoicePlayerAction.SEEK_START, this.isStarPointActive);
    }

    @Override
    public void onSeekCancel(View view, int position) {
    }

    @Override
    public void onSeekAbort(View view, int newProgress, int keyCode, int position) {
    }

    public void sendSwitchAction(int messageWhat) {
        VoicePlayerAction action = null;
        switch (messageWhat) {
            // Message 12 maps to SWITCH_DEFINITION and 13 to SWITCH_LANGUAGE; any other value
            // sends nothing.
            case 12:
                action = VoicePlayerAction.SWITCH_DEFINITION;
                break;
            case 13:
                action = VoicePlayerAction.SWITCH_LANGUAGE;
                break;
        }
        if (action != null) {
            ModuleApiProvider.getVoiceExtendApi().sendPlayerData(this.currentVideo.getTvId(), this.overlayContext.getPlayerManager().getCurrentPosition(), this.seekEndPosition, this.seekStartPosition, this.isFullScreen ? VoicePlayerScreenMode.FULLSCREEN : VoicePlayerScreenMode.WINDOW, action, this.isStarPointActive);
        }
    }

    /**
     * These overloads do nothing; among the seek callbacks only onSeekBegin(View, int) and
     * onSeekEnd(View, int, int) report to the voice API.
     */
    @Override public void onSeekBegin(View view, IEventInput.SeekMode seekMode) { }
    @Override public void onSeekEnd(View view, int position, int duration, int maxPosition) { }
    @Override public void onSeekCancel(View view, int position, int duration) { }
    @Override public void onProgressChanged(View view, int position) { }
    @Override public void onSeekStep(View view, int step) { }
    @Override public void onTouchMove(View view, int progress, int direction, int max) { }
    @Override public void onAutoSeek(View view, int progress, int max) { }
    @Override public void onSeekEnd(View view, int progress) { }
    @Override public void onTouchEnd(View view, int progress, int direction, int max) { }
}

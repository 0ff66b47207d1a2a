/*
 * Wraps a live player controller from the live module so a voice page can show a live channel in a
 * small window inside a given container and let it go full screen. startPlay creates a fresh
 * controller, registers an internal listener and hands it the play task. The listener keeps the
 * local screen mode and the error and stop status in step, and forwards channel and mode changes
 * to the optional listeners. pausePlay and stopPlay hide or clear the container depending on
 * whether the player last reported windowed mode. stopPlay drops the controller, so a later start
 * builds a new one, and key events reach the player only while it is not windowed.
 */
package com.norlelor.video.app.opr.voice.item.live;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.voice.contract.CoverPresenter;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayerController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePosition;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;

/**
 * 语音场景-直播小窗播放器
 */
public class VoiceLivePlayer {
    private FrameLayout container;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Null until startPlay succeeds and again after stopPlay; every forwarding method checks it
     * first.
     */
    private LiveScreenController livePlayer;
    private ChannelChangeListener channelListener;
    private ScreenModeListener screenModeListener;

    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;
    /**
     * Position handle taken from the controller at start, detached on pause and attached again on
     * stop.
     */
    private LivePosition playSession;
    /**
     * Local view of the lifecycle; isActive reads it, while isPlaying asks the controller instead.
     */
    private PlayStatus playStatus = PlayStatus.IDLE;

    private Context context;
    private CoverPresenter callback;
    /**
     * True while windowed and false after the player reports any other mode, so pause and stop
     * keep the view when the player has left the window.
     */
    private boolean shouldHidePlayViewWhenStop = true;

    public VoiceLivePlayer(FrameLayout playerContainer, CoverPresenter callback, Context context,
                           FrameLayout.LayoutParams layoutParams) {
        container = playerContainer;
        this.layoutParams = layoutParams;
        this.context = context;
        this.callback = callback;
    }

    public enum PlayStatus {
        IDLE, STARTED, PLAYING, ERROR, PAUSED, STOPPED
    }


    /**
     * Builds a new play state for each start: windowed layout in the container, the cover
     * presenter's current showing state as the flag and the live resource's right margin as the
     * index.
     */
    private LiveScreenController createLivePlayer() {
        LivePlayState playState = new LivePlayState(context,container);
        playState.setLayoutParams(layoutParams);
        playState.setScreenMode(OprLiveScreenMode.WINDOWED);
        playState.setPlayMode(LivePlayMode.WINDOW_MODE);
        playState.setZoomRatio(new WindowZoomRatio(true, 0.54F));
        playState.setFlag(callback.isShowing());
        playState.setIndex(LiveModuleAccessor.getLiveResource().getMarginRight());

        livePlayer = LiveModuleAccessor.getLiveCustomProviderApi().createLivePlayer(
                playState);
        // A null result is only logged, and startPlay then returns without starting playback.
        if (livePlayer == null) {
            LogUtils.e("/Voice/VoiceLivePlayer", "createILivePlayer is null");
        }
        return livePlayer;
    }

    public boolean isPlaying() {
        if (livePlayer != null) {
            return livePlayer.isPlayerReady();
        }
        return false;
    }

    public boolean isActive() {
        return playStatus == PlayStatus.STARTED || playStatus == PlayStatus.PLAYING;
    }

    public void onActivityPause() {
        LogUtils.i("/Voice/VoiceLivePlayer", "onActivityPause");
        if (livePlayer != null) {
            livePlayer.onActivityPause();
        }
    }

    public void setMuted(boolean isMute) {
        if (livePlayer != null) {
            livePlayer.setLocked(isMute);
        }
    }

    public boolean onKeyEvent(KeyEvent keyEvent) {
        LogUtils.i("/Voice/VoiceLivePlayer", "onKeyEvent() keycode=", keyEvent.getKeyCode());

        // A MENU key-down prints the video URL whenever a controller exists, whatever the mode.
        if (livePlayer != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            livePlayer.printVideoUrl();
        }

        // In windowed mode keys are left to the surrounding page. Otherwise the controller handles
        // them, and a MENU key-down is consumed even when the controller reports it unhandled.
        if (livePlayer != null && screenMode != OprLiveScreenMode.WINDOWED) {
            boolean isHandleKeyEvent = livePlayer.handleKeyEvent(keyEvent);
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            LogUtils.i("/Voice/VoiceLivePlayer", "video player handle key event result ",
                       isHandleKeyEvent);
            return isHandleKeyEvent;
        }
        return false;
    }


    public interface ChannelChangeListener {
        void onLiveChannelChanged(LiveChannelModel newChannel);
    }

    public interface ScreenModeListener {
        void onScreenModeChanged(OprLiveScreenMode newMode);
    }

    private LivePlayerController.LivePlayerListener playerListener =
            new LivePlayerController.LivePlayerListener() {

                @Override
                public void onScreenModeChanged(OprLiveScreenMode newMode) {
                    LogUtils.i("/Voice/VoiceLivePlayer", "---onScreenModeSwitched() newMode=", newMode);

                    // Going back to windowed resets the cover presenter and turns hiding the view
                    // on pause or stop back on.
                    if (newMode == OprLiveScreenMode.WINDOWED) {
                        callback.reset();
                        shouldHidePlayViewWhenStop = true;
                    } else {
                        shouldHidePlayViewWhenStop = false;
                    }

                    // The local mode follows the player's report, which is how setFullScreen and
                    // setWindowed take effect here.
                    screenMode = newMode;
                    if (screenModeListener != null) {
                        screenModeListener.onScreenModeChanged(screenMode);
                    }

                }

                @Override
                public void onMessage(Object message) {
                    // Only channel models are forwarded, as channel changes; other messages are
                    // ignored.
                    if (channelListener != null && message instanceof LiveChannelModel) {
                        channelListener.onLiveChannelChanged((LiveChannelModel) message);
                    }
                }

                @Override
                public boolean onError() {
                    playStatus = PlayStatus.ERROR;
                    return false;

                }

                @Override
                public void onStopPlay() {
                    LogUtils.i("/Voice/VoiceLivePlayer", "onStopPlay");
                    playStatus = PlayStatus.STOPPED;
                }
            };

    public void pausePlay() {
        // Does nothing unless a controller exists and the container already holds a view.
        if (livePlayer != null && container != null && container.getChildCount() > 0) {
            LogUtils.i("/Voice/VoiceLivePlayer", "live player paused,player is playing = ",
                       livePlayer.isPositionAllowed(playSession),
                       ",shouldHidePlayViewWhenStop = ", shouldHidePlayViewWhenStop);
            if (shouldHidePlayViewWhenStop) {
                container.setVisibility(View.GONE);
            }
            // Detaches the session position only when the controller allows it, then marks the
            // player paused.
            if (livePlayer.isPositionAllowed(playSession)) {
                livePlayer.detachPosition(playSession);
            }
            playStatus = PlayStatus.PAUSED;
        }
    }

    public void setChannelListener(ChannelChangeListener listener) {
        channelListener = listener;
    }

    public void setScreenModeListener(ScreenModeListener listener) {
        screenModeListener = listener;
    }

    public void startPlay(LivePlayTask playParams) {
        if (playParams == null) {
            LogUtils.e("/Voice/VoiceLivePlayer", "startPlay: playParams is null");
            return;
        }
        LogUtils.i("/Voice/VoiceLivePlayer", "startPlay() playParams: ", playParams);
        // The container is shown and raised before the controller is created.
        container.setVisibility(View.VISIBLE);
        container.bringToFront();

        livePlayer = createLivePlayer();
        if (livePlayer == null) {
            return;
        }
        // Resets to the windowed state here because the new play state always starts in window
        // mode.
        screenMode = OprLiveScreenMode.WINDOWED;
        shouldHidePlayViewWhenStop = true;
        playSession = livePlayer.getPosition();
        // The listener is added before the task is set, so events raised while the task starts
        // reach it.
        livePlayer.addListener(playerListener);
        livePlayer.setPlayTask(playParams);

        // A task that asks for full screen switches right after it is set; the local mode changes
        // only when the listener reports it.
        if (playParams.getScreenMode() == OprLiveScreenMode.FULLSCREEN) {
            livePlayer.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        }
        playStatus = PlayStatus.STARTED;
    }

    public void stopPlay(boolean shouldStopDirectly) {
        LogUtils.i("/Voice/VoiceLivePlayer", "stop live player shouldHidePlayViewWhenStop = ",
                   shouldHidePlayViewWhenStop);
        if (livePlayer != null) {
            playStatus = PlayStatus.STOPPED;
            // Views are removed when the player was windowed or the caller forces it; after full
            // screen they stay.
            if (shouldHidePlayViewWhenStop || shouldStopDirectly){
                container.removeAllViews();
            }
            // The session position is updated and attached back before the controller reference is
            // dropped, so later calls do nothing until the next startPlay.
            livePlayer.updatePosition(playSession);
            livePlayer.attachPosition(playSession);
            livePlayer = null;

        }
    }

    /**
     * Only asks the controller; screenMode and the mode listener change when the controller calls
     * back.
     */
    public void setFullScreen() {
        if (livePlayer != null) {
            livePlayer.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        }
    }

    public void setWindowed() {
        if (livePlayer != null) {
            livePlayer.setScreenMode(OprLiveScreenMode.WINDOWED);
        }
    }

    /**
     * Replaces the task on the current controller without creating a new one or changing the play
     * status.
     */
    public void updatePlayTask(LivePlayTask playParams) {
        if (livePlayer != null) {
            livePlayer.startPlayTask(playParams);
        }
    }

}

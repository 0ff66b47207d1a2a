/*
 * Plays a stream of playback items inside a container view, wrapping a player obtained from
 * LiveAndPlaybackManager and reporting to its owner through its own PlaybackCallback. startPlay
 * builds a fresh player in the windowed layout, registers the inner listener and itself as the
 * finish callback, then starts the task. pausePlayback detaches the captured session, and stopPlay
 * reattaches it and drops the player. The inner listener tracks the screen mode, which decides
 * both whether keys reach the player and whether stopPlay clears the container. Most methods do
 * nothing while no player exists, that is, before startPlay or after stopPlay.
 */
package com.norlelor.video.app.opr.live.epg.news.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.player.LiveAndPlaybackManager;
import com.norlelor.video.app.opr.live.player.playback.PlaybackPlayer;
import com.norlelor.video.app.opr.live.player.ainews.AiNewsSwitcher;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayerController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePosition;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * @Strategy: 回看流播放器
 */
public class PlaybackWindowPlayer implements PlaybackPlayer.PlaybackCallback {

    private FrameLayout container;
    private Context context;
    private PlayStatus status = PlayStatus.IDLE;
    private PlaybackCallback callback;
    /**
     * Session handle taken from the player in startPlay; pausePlayback detaches it, and stopPlay
     * updates and reattaches it.
     */
    private LivePosition playbackSession;
    private AiNewsSwitcher player;
    private FrameLayout.LayoutParams layoutParams;
    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;
    /**
     * True while windowed. The listener sets it false when it reports another screen mode, so
     * stopPlay then keeps the container's views unless forced.
     */
    private boolean hidePlayViewOnStop = true;

    public interface PlaybackCallback {

        void onPlaybackRequested();

        boolean onError();

        void onProgramChanged(LiveAINewsProgramModel programModel);

        void onScreenModeChanged(OprLiveScreenMode screenMode);
    }

    public PlaybackWindowPlayer(FrameLayout container, Context context,
            FrameLayout.LayoutParams layoutParams) {
        this.container = container;
        this.layoutParams = layoutParams;
        this.context = context;
    }

    /**
     * Builds the play state for the windowed layout, with a zoom ratio of 0.54 and the default
     * cover image, and stores the created player in the field as well as returning it.
     */
    private AiNewsSwitcher createPlayer() {
        LivePlayState livePlayState = new LivePlayState(context, container);
        livePlayState.setLayoutParams(layoutParams);
        livePlayState.setScreenMode(OprLiveScreenMode.WINDOWED);
        livePlayState.setPlayMode(LivePlayMode.WINDOW_MODE);
        livePlayState.setZoomRatio(new WindowZoomRatio(true, 0.54f));
        livePlayState.setFlag(false);
        livePlayState.setIndex(R.drawable.share_live_cover_default_image);
        player = LiveAndPlaybackManager.getInstance()
                .createAiNewsPlayer(livePlayState);
        return player;
    }

    /**
     * Called by the player when playback finishes; the end is forwarded to the owner as
     * onPlaybackRequested.
     */
    @Override
    public void onPlaybackFinished() {
        if (callback != null) {
            callback.onPlaybackRequested();
        }
    }

    public void addToPlaylist(List<PlaybackData> list) {
        if (player != null) {
            player.appendPlaylist(list);
        }
    }

    /**
     * Returns 0 when no player is active.
     */
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * Receives player events; each one is forwarded to callback only when a callback is set.
     */
    private LivePlayerController.LivePlayerListener playerListener = new LivePlayerController.LivePlayerListener() {
        @Override
        public void onScreenModeChanged(OprLiveScreenMode newMode) {
            LogUtils.i("Live/PlaybackWindowPlayer", "---onScreenModeSwitched() newMode=", newMode);
            // Only WINDOWED keeps hiding the view on stop; FULLSCREEN or any other mode leaves the
            // view in place.
            if (newMode == OprLiveScreenMode.WINDOWED) {
                hidePlayViewOnStop = true;
            } else {
                hidePlayViewOnStop = false;
            }

            screenMode = newMode;
            if (callback != null) {
                callback.onScreenModeChanged(screenMode);
            }
        }

        @Override
        public void onMessage(Object info) {
            if (callback != null && info instanceof PlaybackData) {
                callback.onProgramChanged(LiveUtils.toProgramModel((PlaybackData) info));
            }
        }

        // Records ERROR and returns false whatever the owner's onError returns.
        @Override
        public boolean onError() {
            status = PlayStatus.ERROR;
            if (callback != null) {
                callback.onError();
            }
            return false;
        }

        @Override
        public void onStopPlay() {
            LogUtils.i("Live/PlaybackWindowPlayer", "onStopPlay");
            status = PlayStatus.STOPPED;
        }
    };

    public OprLiveScreenMode getScreenMode() {
        return screenMode;
    }

    public void onActivityPaused() {
        LogUtils.i("Live/PlaybackWindowPlayer", "onActivityPause");
        if (player != null) {
            player.onActivityPause();
        }
    }

    /**
     * The MENU key prints the video URL on every action whenever a player exists. With no player,
     * or in windowed mode, the event is left unconsumed. Otherwise the player handles it, and MENU
     * down is always reported as consumed even if the player declined it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i("Live/PlaybackWindowPlayer", "onKeyEvent() keycode=", event.getKeyCode());

        if (player != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            player.printVideoUrl();
        }
        if (player == null || screenMode == OprLiveScreenMode.WINDOWED) {
            return false;
        }
        boolean ret = player.handleKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        LogUtils.i("Live/PlaybackWindowPlayer", "video player handle key event result ", ret);
        return ret;
    }

    /**
     * Does nothing unless a player exists and the container has at least one child. The session is
     * detached only while the player reports it as allowed or still being checked, yet the state
     * becomes PAUSED in every case past the early return.
     */
    public void pausePlayback() {
        if (player == null || container == null || container.getChildCount() <= 0) {
            return;
        }

        LogUtils.i("Live/PlaybackWindowPlayer",
                "live player paused,player is playing = ", player.isPositionAllowed(playbackSession),
                ",shouldHidePlayViewWhenStop = ", hidePlayViewOnStop, ",isPreparing :", player.checkPosition(playbackSession));
        if (player.isPositionAllowed(playbackSession)
                || player.checkPosition(playbackSession)) {
            player.detachPosition(playbackSession);
        }

        status = PlayStatus.PAUSED;
    }

    public void setCallback(PlaybackCallback playbackCallback) {
        callback = playbackCallback;
    }

    /**
     * A null task is logged and ignored. Each call creates a new player and session and attaches
     * both listeners before switchToAiNews starts the task. A task screen mode other than
     * FULLSCREEN or WINDOWED leaves the player in the WINDOWED mode it was created with.
     */
    public void startPlay(PlaybackTask playParams) {
        if (playParams == null) {
            LogUtils.e("Live/PlaybackWindowPlayer", "startPlay: playParams is null");
            return;
        }
        LogUtils.i("Live/PlaybackWindowPlayer", "startPlay() playParams: ", playParams);
        container.setVisibility(View.VISIBLE);
        container.bringToFront();
        player = createPlayer();
        playbackSession = player.getPosition();
        player.addListener(playerListener);
        player.setPlaybackCallback(this);
        player.switchToAiNews(playParams);
        if (playParams.getScreenMode() == OprLiveScreenMode.FULLSCREEN) {
            player.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        } else if (playParams.getScreenMode() == OprLiveScreenMode.WINDOWED) {
            player.setScreenMode(OprLiveScreenMode.WINDOWED);
        }
        status = PlayStatus.STARTED;
    }

    /**
     * Clears the container when the view should hide on stop or when force is true; a failure
     * while removing views is only logged. The session is then updated and reattached, and the
     * player reference is dropped, so a second call returns early.
     */
    public void stopPlay(boolean force) {
        LogUtils.i("Live/PlaybackWindowPlayer",
                "stop live player shouldHidePlayViewWhenStop = ", hidePlayViewOnStop);

        if (player == null) {
            return;
        }

        status = PlayStatus.STOPPED;
        if (hidePlayViewOnStop || force) {
            if (container != null) {
                try {
                    container.removeAllViews();
                } catch (Exception e) {
                    LogUtils.e("Live/PlaybackWindowPlayer", e);
                }
            }
        }
        player.updatePosition(playbackSession);
        player.attachPosition(playbackSession);
        player = null;
    }

    /**
     * Only asks the player for FULLSCREEN; screenMode and hidePlayViewOnStop change once the
     * listener reports the new mode.
     */
    public void switchToFullScreen() {
        if (player != null) {
            player.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        }
    }

    /**
     * Hands a new task to the current player; the call is ignored when no player exists.
     */
    public void updateTask(PlaybackTask task) {
        if (player != null) {
            player.playTask(task);
        }
    }

    /**
     * States kept in status: IDLE at first, STARTED after startPlay, PAUSED after pausePlayback,
     * STOPPED after stopPlay or a stop event, and ERROR on a player error.
     */
    public static enum PlayStatus {
        IDLE,
        STARTED,
        PLAYING,
        ERROR,
        PAUSED,
        STOPPED
    }
}

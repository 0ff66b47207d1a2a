/*
 * Shows one album in a windowed player inside a caller-supplied FrameLayout. startPlay checks its
 * inputs and, if the player SDK is not ready, initializes it through the shared player provider
 * first. It then builds the player on the main thread with a one-item play list. Player state
 * callbacks drive the FocusedPlayerListener: first rendering fires onPlayerStart, and an error or
 * a completed video calls stopPlay. stopPlay releases the player, clears and drops the layout and
 * cancels queued posts. Because the layout is set to null, a later startPlay on the same instance
 * returns early, so each playback needs a new FocusedPlayer.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Video player Simplify class for personalize tab.
 */
public class FocusedPlayer {

    /**
     * Bound to the main looper so player creation can be moved onto the UI thread. stopPlay
     * empties its queue so a creation posted before the stop does not run after it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout layout;
    private FrameLayout.LayoutParams layoutParams;
    private Context context;
    /**
     * Null until initPlayerInternal runs and again after stopPlay; the position, duration and
     * isPlaying getters return 0 or false while it is null.
     */
    private IGalaVideoPlayer player;
    private FocusedPlayerListener listener;

    /**
     * Only three callbacks act here: rendering start, error and video completion. The others only
     * log.
     */
    private OnPlayerStateChangedListener stateListener = new OnPlayerStateChangedListener() {

        @Override
        public void onAdEnd(boolean isPreAd, int from) {
            LogUtils.d("FocusedPlayer", "onAdEnd");
        }

        @Override
        public void onAdStarted(IVideo video, boolean isPreAd) {
            LogUtils.d("FocusedPlayer", "onAdStarted");
        }

        @Override
        public boolean onError(IVideo video, ISdkError errorInfo) {
            LogUtils.i("FocusedPlayer", "onError");
            // Any playback error tears everything down through stopPlay, which also reports
            // onPlayerStop to the listener.
            stopPlay();
            return false;
        }

        @Override
        public void onPlaybackFinished() {
            LogUtils.i("FocusedPlayer", "onPlaybackFinished");
        }

        @Override
        public void onScreenModeSwitched(ScreenMode screenMode) {
            LogUtils.d("FocusedPlayer", "onScreenModeSwitched");
        }

        @Override
        public void onStartRending(IVideo video) {
            LogUtils.i("FocusedPlayer", "onStartRending");
            // onPlayerStart is tied to the first rendered frame, not to onVideoStarted, and is
            // skipped when no listener has been set.
            if (listener != null) {
                listener.onPlayerStart();
            }
        }

        @Override
        public void onVideoCompleted(IVideo video) {
            LogUtils.i("FocusedPlayer", "onVideoCompleted");
            // The play list holds one album and auto-play-next is turned off below, so completion
            // of that video ends the session.
            stopPlay();
        }

        @Override
        public void onVideoStarted(IVideo video) {
            LogUtils.d("FocusedPlayer", "onVideoStarted");
        }

        @Override
        public void onVideoSwitched(IVideo old, boolean isVideo, VideoSource oldSource, VideoSource currentSource) {
            LogUtils.d("FocusedPlayer", "onVideoSwitched");
        }
    };

    public FocusedPlayer(@NonNull Context context, @NonNull FrameLayout frameLayout, @NonNull FrameLayout.LayoutParams frameLayoutParams) {
        this.context = context;
        this.layout = frameLayout;
        this.layoutParams = frameLayoutParams;
    }

    /**
     * Only run on MainThread
     */
    private void startPlayOnMainThread(final Album album, final OnReleaseListener onReleaseListener, final String playLocation) {
        // Compares the main looper's thread with the caller's thread: on the main thread it builds
        // at once, otherwise it posts the work to the handler.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            initPlayerInternal(album, onReleaseListener, playLocation);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initPlayerInternal(album, onReleaseListener, playLocation);
                }
            });
        }
    }

    private void initPlayerInternal(final Album album, OnReleaseListener onReleaseListener, final String playLocation) {
        // A posted run can arrive after stopPlay has set layout to null, and this check turns that
        // run into a no-op.
        if (layout == null) {
            LogUtils.e("FocusedPlayer", "initPlayerInternal since mPlayerLayout == null");
            return;
        }

        // The album is wrapped in a single-element continue-play list, and playIndex 0 selects it.
        PlayParams playParams = new PlayParams();
        List<Album> playList = new ArrayList<Album>(1);
        playList.add(album);
        playParams.continuePlayList = playList;
        playParams.playIndex = 0;

        Bundle videoInfo = new Bundle();
        videoInfo.putSerializable("videoType", SourceType.PERSONALIZE_TAB);
        videoInfo.putSerializable("play_list_info", playParams);
        videoInfo.putSerializable("from", "card_wdplay");
        // Prefixes the current home tab name, so a tab named "movie" gives "tab_movie".
        videoInfo.putString("tab_source", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        videoInfo.putSerializable("playlocation", playLocation);
        // Derives the feature bundle from videoInfo, then switches off history recording, scoring
        // and automatic play of the next item for this player.
        Bundle featureBundle = FeatureConfigs.getFeatureBundle(videoInfo);
        featureBundle.putBoolean("support_history_record", false);
        featureBundle.putBoolean("SUPPORT_SCORE", false);
        featureBundle.putBoolean("enable_auto_play_next", false);

        // screen mode
        PlayerWindowParams params = new PlayerWindowParams(ScreenMode.WINDOWED, layoutParams);
        params.setSupportWindowMode(true);
        WindowZoomRatio wr = new WindowZoomRatio(true, 0.54f);
        // The generator for PERSONALIZE_TAB attaches the player to the layout in windowed mode
        // with the stored layout params. The caller's onReleaseListener is passed through
        // unchanged.
        player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(SourceType.PERSONALIZE_TAB)
                .setContext(context)
                .setViewGroup(layout)
                // video info
                .setBundle(videoInfo)
                // player listener
                .setOnPlayerStateChangedListener(stateListener)
                .setPlayerWindowParams(params)
                .setWindowZoomRatio(wr)
                .setOnReleaseListener(onReleaseListener)
                .create();
    }

    public long getCurrentPositionSeconds() {
        if (player == null) {
            return 0;
        }

        // The cast applies to getCurrentPosition before the division, and long division truncates,
        // so 65999 becomes 65.
        return (long) player.getCurrentPosition() / 1000;
    }

    public long getDurationSeconds() {
        if (player == null) {
            return 0;
        }
        return (long) player.getDuration() / 1000;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public void setPlayerListener(FocusedPlayerListener playerListener) {
        listener = playerListener;
    }

    public void startPlay(final Album albumData, final OnReleaseListener onReleaseListener, final String playLocation) {
        LogUtils.i("FocusedPlayer", "#startPlay");
        if (albumData == null) {
            LogUtils.w("FocusedPlayer", "#startPlay, albumData == null");
            return;
        }

        if (context == null) {
            LogUtils.w("FocusedPlayer", "#startPlay, mContext == null");
            return;
        }

        if (layout == null) {
            LogUtils.w("FocusedPlayer", "#startPlay, mPlayLayout == null");
            return;
        }

        if (layoutParams == null) {
            LogUtils.w("FocusedPlayer", "#startPlay, playerLayoutParam == null");
            return;
        }

        // When the SDK is ready, playback starts directly. Otherwise initialize is called, and
        // only onSuccess starts playback; a cancel only logs, leaving no player and no listener
        // call.
        if (GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
            startPlayOnMainThread(albumData, onReleaseListener, playLocation);
            return;
        }
        LogUtils.w("FocusedPlayer", "playSdk hasn't been initialized, so init it.");
        GetInterfaceTools.getPlayerProvider().initialize(context, new IPlayerProvider.OnStateChangedListener() {
            @Override
            public void onLoading() {
                /* do nothing */ }

            @Override
            public void onCanceled() {
                LogUtils.i("FocusedPlayer", "player sdk initialize canceled");
            }

            @Override
            public void onSuccess() {
                LogUtils.i("FocusedPlayer", "player sdk initialize success");
                startPlayOnMainThread(albumData, onReleaseListener, playLocation);
            }
        }, false);
    }

    /**
     * Order matters: queued creations are dropped first, then the player is released and its views
     * removed, then the listener is told. The listener gets onPlayerStop on every call, even when
     * nothing was playing or stopPlay already ran.
     */
    public void stopPlay() {
        LogUtils.i("FocusedPlayer", "stopPlay");
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
        if (layout != null) {
            layout.removeAllViews();
        }
        if (listener != null) {
            listener.onPlayerStop();
        }
        layout = null;
        player = null;
    }

    /**
     * Callbacks for the owner of a FocusedPlayer: start is reported on first rendering, stop on
     * every stopPlay.
     */
    public interface FocusedPlayerListener {
        void onPlayerStart();

        void onPlayerStop();
    }
}

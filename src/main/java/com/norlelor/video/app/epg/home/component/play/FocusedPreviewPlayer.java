/*
 * Plays one album as a small windowed preview. initPlayer checks its inputs, makes sure the player
 * SDK is ready, then creates the player on the main thread from a configuration built out of
 * PlayerExtraInfo; startPlay starts it, optionally showing and resizing the shared play container
 * first. Completion, errors, the max-play-time timer and stopManually all end in stopPlay, which
 * releases the player, empties the container and reports a State to the PlayerCallback on the main
 * thread. Missing inputs are reported as START_ERROR and nothing is created.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.event.PlayTimeListener;
import com.norlelor.video.lib.share.sdk.event.PreparedListener;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName FocusedPreviewPlayer
 */
public class FocusedPreviewPlayer {

    /**
     * @FieldName logPrefix
     * @Description used to mark current tag for specific feature
     */
    private String logPrefix = "FocusedPreviewPlayer@";

    /**
     * @FieldName logTag
     * @Description used for log tag
     */
    private String logTag = logPrefix + Integer.toHexString(this.hashCode());

    /**
     * @FieldName album
     * @Description video to play
     */
    private Album album;

    /**
     * @FieldName context
     * @Description Context
     */
    private Context context;

    /**
     * @FieldName extraInfo
     * @Description info of player container
     */
    private PlayerExtraInfo extraInfo;

    /**
     * @FieldName player
     * @Description player
     */
    private IGalaVideoPlayer player;

    /**
     * @FieldName playerContainer
     * @Description container of player
     */
    private ViewGroup playerContainer;

    /**
     * @FieldName listener
     * @Description player status listener
     */
    private PlayerCallback listener;

    /**
     * @FieldName mainHandler
     * @Description used to post work to the main thread
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @description player state listener
     */
    private OnPlayerStateChangedListener playerStateListener = new OnPlayerStateChangedListener() {
        // Ad, video-start, switch, screen-mode and playback-finished events are only logged; only
        // rendering start, completion and errors change anything.
        @Override
        public void onAdStarted(final IVideo video, boolean isPre) {
            LogUtils.d(logTag, "onAdStarted");
        }

        @Override
        public void onAdEnd(boolean isPre, int errCode) {
            LogUtils.d(logTag, "onAdEnd");
        }

        @Override
        public void onStartRending(final IVideo video) {
            LogUtils.i(logTag, "onStartRending");
            // Rendering start goes straight to onPlayerStart on the calling thread; unlike state
            // changes, it is not posted to the main thread.
            if (listener != null) {
                listener.onPlayerStart();
            }
        }

        @Override
        public void onVideoCompleted(final IVideo video) {
            LogUtils.i(logTag, "onVideoCompleted");
            // Completion ends the preview as FINISH, releasing the player and clearing its
            // container.
            stopPlay(State.FINISH);
        }

        @Override
        public void onVideoStarted(final IVideo video) {
            LogUtils.i(logTag, "onVideoStarted");
        }

        @Override
        public void onVideoSwitched(final IVideo video, boolean isNext,
                                    VideoSource originSource, VideoSource targetSource) {
            LogUtils.d(logTag, "onVideoSwitched");
        }

        @Override
        public void onScreenModeSwitched(final ScreenMode mode) {
            LogUtils.d(logTag, "onScreenModeSwitched");
        }

        @Override
        public boolean onError(final IVideo video, final ISdkError error) {
            LogUtils.i(logTag, "onError");
            // An error tears the player down and reports ERROR before false is returned to the
            // player.
            stopPlay(State.ERROR);
            return false;
        }

        @Override
        public void onPlaybackFinished() {
            LogUtils.d(logTag, "onPlaybackFinished");
        }
    };

    /**
     * @FieldName playTimeListener
     * @Description stops playing when the max play time is reached
     */
    private PlayTimeListener playTimeListener = new PlayTimeListener() {
        @Override
        public void onPlayTimeArrival(final long time, IVideo video) {
            LogUtils.i(logTag, "onPlayTimeArrival: milliseconds=", time);
            // Registered through setDelay only when maxPlayTimeMillis is above zero; reaching the
            // limit counts as a normal FINISH.
            stopPlay(State.FINISH);
        }
    };

    /**
     * @description prepared event listener
     */
    private PreparedListener preparedListener = new PreparedListener() {
        @Override
        public void onPrepared(IVideo video) {
            LogUtils.i(logTag, "onPrepared");
        }
    };

    /**
     * @FieldName releaseListener
     * @Description listener when release complete
     */
    private OnReleaseListener releaseListener = new OnReleaseListener() {

        @Override
        public void onRelease() {
            LogUtils.i(logTag, "onRelease");
        }
    };

    /**
     * @constructor
     */
    public FocusedPreviewPlayer(@NonNull final Album album, @NonNull final Context context,
                                @NonNull final PlayerExtraInfo extraInfo) {
        // Only stores its arguments; no player exists until initPlayer has run.
        this.album = album;
        this.context = context;
        this.extraInfo = extraInfo;
    }

    /**
     * Method getDurationSeconds.
     *
     * @return duration in seconds, 0 when there is no player
     */
    public long getDurationSeconds() {
        if (player == null) {
            return 0;
        }
        final long durationMills = player.getDuration();
        // Integer division truncates, so a 95500 ms duration gives 95; the result is 0 before
        // initPlayer or after stopPlay.
        final long duration = durationMills / 1000;
        return duration;
    }

    public void initPlayer() {
        LogUtils.i(logTag, "initPlayer");
        // Each missing input reports START_ERROR and stops. layoutParams is required because
        // buildWindowParams reads its width and height.
        if (album == null) {
            LogUtils.w(logTag, "initPlayer warn: album is null");
            notifyStartError();
            return;
        }
        if (context == null) {
            LogUtils.w(logTag, "initPlayer warn: context is null");
            notifyStartError();
            return;
        }
        if (extraInfo == null) {
            LogUtils.w(logTag, "initPlayer warn: playerExtraInfo is null");
            notifyStartError();
            return;
        }
        if (extraInfo.layoutParams == null) {
            LogUtils.w(logTag, "initPlayer warn: playerExtraInfo.layoutParams is null");
            notifyStartError();
            return;
        }
        // If the SDK is ready the player is made now; otherwise creation waits for onSuccess, and
        // a cancelled initialize is only logged, so no state is reported to the callback.
        if (BusinessPlayer.getInstance().isPlayerAlready2()) {
            initPlayerSafely();
        } else {
            LogUtils.i(logTag, "player sdk initialize start");
            BusinessPlayer.getInstance().initializePlayer(context,
                    new IPlayerProvider.OnStateChangedListener() {
                        @Override
                        public void onCanceled() {
                            LogUtils.i(logTag, "player sdk initialize canceled");
                        }

                        @Override
                        public void onLoading() {
                            // do nothing
                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.i(logTag, "player sdk initialize success");
                            // initPlayerSafely checks the thread, so this callback may arrive on
                            // any thread.
                            initPlayerSafely();
                        }
                    }, false);
        }
    }

    /**
     * @description if the player is playing
     */
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public void setListener(PlayerCallback listener) {
        // Replaces any earlier callback; null silences every notification, because each call
        // checks it first.
        this.listener = listener;
    }

    public void setLogPrefix(String logPrefix) {
        this.logPrefix = logPrefix;
        // logTag was derived from the prefix at construction, so it must be rebuilt here for the
        // new prefix to appear.
        logTag = logPrefix + Integer.toHexString(this.hashCode());
    }

    public void startPlay() {
        LogUtils.i(logTag, "startPlay");
        // With showPlayerViewWhenInvokeStart set, the container is shown and resized before
        // starting; otherwise its visibility is left as it is.
        if (extraInfo != null && extraInfo.showPlayerViewWhenInvokeStart) {
            setPlayerContainerVisible();
            updatePlayContainerLayoutParams();
        }
        // Before the player has been created, or after stopPlay, start is skipped without any
        // report.
        if (player != null) {
            player.start();
        }
    }

    public void stopManually() {
        stopPlay(State.FINISH_MANUAL);
    }

    public void applyLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        // The new params are stored first so updatePlayContainerLayoutParams applies them; a null
        // argument keeps the old ones but still shows and resizes the container.
        setLayoutParams(marginLayoutParams);
        setPlayerContainerVisible();
        updatePlayContainerLayoutParams();
    }

    /**
     * @description only applied if extraInfo is not null
     */
    private void setLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (marginLayoutParams != null && extraInfo != null) {
            extraInfo.layoutParams = marginLayoutParams;
        }
    }

    private void setPlayerContainerVisible() {
        // The container is looked up again instead of using the playerContainer field, so this
        // also works before the player exists.
        ViewGroup playerContainerView = BusinessPlayer.getInstance().findPlayContainer(context);
        if (playerContainerView == null) {
            LogUtils.w(logTag, "setPlayerContainerVisible warn: playerContainerView is null, "
                    + "mContext=", context);
            return;
        }
        playerContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * @description play duration
     */
    private long getMaxPlayTimeMillis() {
        // 0 means no limit, because initPlayerInternal sets a delay only for values above zero.
        return extraInfo != null ? extraInfo.maxPlayTimeMillis : 0;
    }

    /**
     * @param state
     */
    private void stopPlay(State state) {
        LogUtils.i(logTag, "stopPlay: type=", state != null ? state.name() : null);
        // Removes anything pending on mainHandler, including a posted initPlayerInternal, so a
        // preview stopped before creation is not created afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            // Nulling the field lets a later initPlayer create a fresh player and makes isPlaying
            // and getDurationSeconds fall back to false and 0.
            player = null;
        }
        if (playerContainer != null) {
            // Emptying the container and dropping the reference means a second stopPlay skips this
            // step.
            playerContainer.removeAllViews();
            playerContainer = null;
        }
        // Reported even when no player existed; e.g. stopManually before initPlayer still sends
        // FINISH_MANUAL.
        notifyStateChanged(state);
    }

    private void notifyStartError() {
        notifyStateChanged(State.START_ERROR);
    }

    /**
     * @param state
     */
    private void notifyStateChanged(final State state) {
        // On the main thread the callback runs at once; from other threads it is posted and reads
        // listener when it runs, so it reaches whichever listener is set at that moment.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (listener != null) {
                listener.onStateChanged(state);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStateChanged(state);
                    }
                }
            });
        }
    }

    private PlayerWindowParams buildWindowParams() {
        ScreenMode windowMode = ScreenMode.WINDOWED;
        // Only width and height are copied; the margins are applied to the container by
        // updatePlayContainerLayoutParams.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                extraInfo.layoutParams.width, extraInfo.layoutParams.height);
        PlayerWindowParams windowParams = new PlayerWindowParams(windowMode, marginLayoutParams);
        windowParams.setSupportWindowMode(true);
        return windowParams;
    }

    /**
     * @param album
     */
    private Bundle buildPlayBundle(Album album) {
        Bundle bundle = new Bundle();
        PlayParams playParams = new PlayParams();
        // A one-item continue list starting at index 0 limits playback to this album.
        List<Album> list = new ArrayList<>(1);
        list.add(album);
        // Set the list of videoList to be played
        playParams.continuePlayList = list;
        playParams.playIndex = 0;
        // The source type matches the one set on PlayerConfig, and the tvQid of the album is
        // passed as the preloaded id.
        bundle.putSerializable("videoType", SourceType.FOCUSED_PREVIEW_SCALE);
        bundle.putSerializable("play_list_info", playParams);
        bundle.putSerializable("from", extraInfo.playFrom);
        bundle.putString("tab_source", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        bundle.putSerializable("playlocation", extraInfo.playLocation);
        bundle.putString("player_preloaded_tvid", album.tvQid);
        // The feature flags below are set on the bundle that FeatureConfigs returns for this play
        // bundle.
        Bundle featureBundle = FeatureConfigs.getFeatureBundleFromBundle(bundle);
        /**
         * @description do not record play history
         */
        featureBundle.putBoolean("support_history_record", false);
        /**
         * @description disable show play score
         */
        featureBundle.putBoolean("SUPPORT_SCORE", false);
        featureBundle.putBoolean("disable_show_loading", false);
        /**
         * @description disable automatic start unless startWhenCreated is set
         */
        featureBundle.putBoolean("disable_start_after_create", !shouldStartWhenCreated());
        featureBundle.putInt("user_stream_definition", 4);
        /**
         * @description disable play next when completed
         */
        featureBundle.putBoolean("enable_auto_play_next", false);

        return bundle;
    }

    /**
     * @description create player
     */
    private void initPlayerInternal() {
        LogUtils.d(logTag, "init player in main thread");
        // Prevents a second player when initPlayer runs twice or a posted run arrives after a
        // direct one.
        if (player != null) {
            LogUtils.w(logTag, "mPlayer is not null and return");
            return;
        }
        PlayerConfig playConfig = new PlayerConfig();
        playConfig.setSourceType(SourceType.FOCUSED_PREVIEW_SCALE);
        playConfig.setContext(context);
        PlayerWindowParams windowParams = buildWindowParams();
        playConfig.setWindowParams(windowParams);
        Bundle playBundle = buildPlayBundle(album);
        playConfig.setBundle(playBundle);
        playConfig.setWindowZoomRatio(new WindowZoomRatio(true, 0.54f));
        playConfig.setMode(4);
        playConfig.setPlayerStateListener(playerStateListener);
        playConfig.setEventListener(preparedListener);
        playConfig.setLayer(3);
        playConfig.setReleaseListener(releaseListener);
        final long duration = getMaxPlayTimeMillis();
        // A zero or negative limit means no play-time timer is set.
        if (duration > 0) {
            playConfig.setDelay(duration, playTimeListener);
        }
        if (extraInfo != null) {
            PlayerExtraInfo.ViewInfo viewInfo = extraInfo.viewInfo;
            // Shadow settings are applied only when viewInfo is present.
            if (viewInfo != null) {
                playConfig.setTypeInfo(viewInfo.bottomShadowHeight, viewInfo.bottomShadowResource);
            }
        }
        player = BusinessPlayer.getInstance().createPlayer(playConfig);
        // The container found here is kept so stopPlay can clear its views; its layout is then set
        // from extraInfo.
        playerContainer = BusinessPlayer.getInstance().findPlayContainer(context);
        updatePlayContainerLayoutParams();
    }

    private void updatePlayContainerLayoutParams() {
        final ViewGroup containerView;
        // Without a context there is no container lookup and the layout is left unchanged.
        if (context != null) {
            containerView = BusinessPlayer.getInstance().findPlayContainer(context);
        } else {
            LogUtils.w(logTag, "updatePlayContainerLayoutParams warn: mContext is null");
            return;
        }
        // Any missing piece is logged and leaves the container as it is.
        if (containerView == null || extraInfo == null || extraInfo.layoutParams == null) {
            LogUtils.w(logTag, "updatePlayContainerLayoutParams warn: containerView=", containerView,
                    " mPlayerExtraInfo=", extraInfo);
            return;
        }
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        // Only margin-based params can carry a position, so other layout types are left untouched.
        if (layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            LogUtils.w(logTag, "updatePlayContainerLayoutParams warn: layoutParams=", layoutParams);
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // e.g. left 100, top 50 and 480x270 in extraInfo move and resize the container to that
        // rectangle; setLayoutParams then requests a new layout.
        marginLayoutParams.leftMargin = extraInfo.layoutParams.leftMargin;
        marginLayoutParams.topMargin = extraInfo.layoutParams.topMargin;
        marginLayoutParams.width = extraInfo.layoutParams.width;
        marginLayoutParams.height = extraInfo.layoutParams.height;
        containerView.setLayoutParams(layoutParams);
    }

    private boolean shouldStartWhenCreated() {
        return extraInfo != null ? extraInfo.startWhenCreated : false;
    }

    /**
     * @description creates the player on the main thread
     */
    private void initPlayerSafely() {
        // Creation must happen on the main thread: from there it runs at once, and from any other
        // thread it is posted and can still be cancelled by stopPlay.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            initPlayerInternal();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initPlayerInternal();
                }
            });
        }
    }


    /**
     * @enum states of player
     */
    public enum State {
        /**
         * START_ERROR comes from the initPlayer checks, ERROR from player errors, FINISH from
         * completion or the time limit, and FINISH_MANUAL from stopManually.
         */
        START_ERROR, ERROR, FINISH, FINISH_MANUAL
    }

    ;

    /**
     * @interface callback for player state
     */
    public interface PlayerCallback {
        /*when state changed*/
        void onStateChanged(State state);

        /*when the player starts rendering*/
        void onPlayerStart();
    }

    ;

    /**
     * Settings supplied by the caller and read at init, start and layout time; layoutParams must
     * be set before initPlayer, and applyLayoutParams can replace it later.
     */
    public static class PlayerExtraInfo {
        /**
         * @FieldName layoutParams
         * @Description layout params of player view
         */
        public ViewGroup.MarginLayoutParams layoutParams;
        /**
         * @FieldName playLocation
         * @Description play location passed to the player
         */
        public String playLocation = "";
        /**
         * @FieldName playFrom
         * @Description play source passed to the player
         */
        public String playFrom = "";
        /**
         * @FieldName startWhenCreated
         * @Description auto play when init
         */
        public boolean startWhenCreated = false;

        /**
         * @FieldName showPlayerViewWhenInvokeStart
         * @Description show player view when invoke {@link FocusedPreviewPlayer#startPlay()}
         */
        public boolean showPlayerViewWhenInvokeStart = false;

        /**
         * @description max player time
         */
        public long maxPlayTimeMillis = 0;

        /**
         * @description player view info
         */
        public ViewInfo viewInfo;

        /**
         * Passed to setTypeInfo as shadow height and resource when present on extraInfo.
         */
        public static class ViewInfo {
            /**
             * @description shadow height
             */
            public int bottomShadowHeight;

            /**
             * @description shadow resource
             */
            public String bottomShadowResource;
        }

        ;
    }

}

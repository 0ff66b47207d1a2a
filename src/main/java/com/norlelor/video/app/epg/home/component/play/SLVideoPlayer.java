/*
 * Drives one embedded player that plays a list of albums and reports its events to a
 * PlayerCallback. attach stores the context, host view, layout params and extra info, and builds
 * the listeners. initPlayer checks these, initializes the player SDK if needed, then builds the
 * player on the main thread from a play-list bundle. Two indexes are kept: mDataIndex, set at init
 * and by each switchVideo, and mPlayIndex, set only by callers. releasePlay tears down the player,
 * drops the view and resets both indexes to -1.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.PingbackBizType;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.IVideoItemFactory;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * VideoPlayer
 */
public class SLVideoPlayer {

    /**
     * The listeners call these methods only while a callback is set. onVideoSwitched,
     * onVideoRendering and onAdStarted may receive a null album when the player reports no video.
     */
    public static interface PlayerCallback {

        void onPlayListUpdated();

        void onVideoSwitched(Album album, ScreenMode screenMode);

        void onVideoRendering(Album album, ScreenMode screenMode);

        void onAdStarted(Album album, ScreenMode screenMode);

        void onScreenModeSwitched(ScreenMode screenMode);
        
        void onVideoCompleted(ScreenMode screenMode, int playIndex);

    }

    /**
     * playFrom and playLocation go into the player bundle, screenMode sets the initial window
     * mode, and playIndex is the starting position in the album list and the first data index.
     */
    public static class PlayerExtraInfo {
        public String playFrom;
        public String playLocation = PingbackPage.SLContainer.getValue();
        public ScreenMode screenMode = null;
        public int playIndex = 0;

        public PlayerExtraInfo(ScreenMode mode, int playIndex) {
            this.screenMode = mode;
            this.playIndex = playIndex;
        }
    }

    private final String TAG = LogRecordUtils.buildLogTag(this, "SLVideoPlayer");
    private Context mContext;
    private ViewGroup mPlayerView;
    private ViewGroup.LayoutParams mPlayerViewLayoutParam;
    private IGalaVideoPlayer mPlayer;
    private PlayerCallback mCallback;
    private PlayerExtraInfo mExtraInfo;
    private OnPlayerPreparedListener mPreparedListener;
    private OnPlayerStateChangedListener mStateChangedListener;
    private OnReleaseListener mReleaseListener;

    /**
     * Bound to the main looper so initialization can be posted there from other threads.
     * releasePlay clears its queue, so an initialization still pending is dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    /**
     * -1 means no index. releasePlay resets both indexes to -1.
     */
    private int mDataIndex = -1; //数据同步索引
    private int mPlayIndex = -1; //播放成功索引
    /**
     * pause and releasePlay clear this flag, so hasDataIndex reports whether an index was set
     * since the last pause or release.
     */
    private boolean mDataIndexSet = false; //标记是否设置过dataIndex
    
    /**
     * The video item is built with the current player's source type. Without a player, nothing
     * switches and onPlayListUpdated is not called.
     */
    private void switchVideoInternal(Album album) {
        IVideoItemFactory factory = GetInterfaceTools.getPlayerProvider().getVideoItemFactory();
        if (null != mPlayer) {
            LogUtils.d(TAG, "switchVideoInternal start");
            mPlayer.switchVideo(factory.createVideoItem(mPlayer.getSourceType(), album));
            LogUtils.d(TAG, "switchVideoInternal end");
            if (mCallback != null) {
                mCallback.onPlayListUpdated();
            }
        }
    }

    /**
     * Checks the list and every value stored by attach, so calling initPlayer before attach
     * returns false.
     */
    private <T> boolean validateParams(List<T> albumList) {

        if (albumList == null || albumList.isEmpty()) {
            LogUtils.w(TAG, "albumList is null or empty");
            return false;
        }

        if (mContext == null) {
            LogUtils.w(TAG, "mContext is null");
            return false;
        }

        if (mPlayerView == null) {
            LogUtils.w(TAG, "mPlayerView is null");
            return false;
        }

        if (mPlayerViewLayoutParam == null) {
            LogUtils.w(TAG, "mPlayerViewLayoutParam is null");
            return false;
        }

        return true;
    }

    private void hidePlayerView() {
        if (mPlayerView != null) {
            int visibility = mPlayerView.getVisibility();
            if (visibility != View.GONE) {
                mPlayerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new set of listeners is built on each attach. They read the fields when an event arrives,
     * so they always see the current mPlayer, mCallback and indexes.
     */
    private void initListeners() {
        mPreparedListener = new OnPlayerPreparedListener() {

            @Override
            public void onPrepared(IVideo video) {
                LogUtils.i(TAG, "onPrepared");
            }
        };

        mStateChangedListener = new OnPlayerStateChangedListener() {

            @Override
            public void onVideoCompleted(IVideo video) {
                // Reports mPlayIndex, the index set by the caller, not mDataIndex.
                LogUtils.i(TAG, "onVideoCompleted: playIndex=", mPlayIndex, " dataIndex=", mDataIndex);
                if (mCallback != null && mPlayer != null) {
                    mCallback.onVideoCompleted(mPlayer.getScreenMode(), mPlayIndex);
                }
            }

            @Override
            public void onVideoSwitched(IVideo video, boolean fromCache,
                    VideoSource source, VideoSource last) {
                LogUtils.i(TAG, "onVideoSwitched: playIndex=", mPlayIndex,
                        " dataIndex=", mDataIndex, " screenMode=", getScreenMode());
                // The screen mode is read again from the player rather than taken from the event.
                if (mCallback != null && mPlayer != null) {
                    Album album = null;
                    if (video != null) {
                        album = video.getAlbum();
                    }
                    mCallback.onVideoSwitched(album, getScreenMode());
                }
            }

            @Override
            public void onVideoStarted(IVideo video) {
                LogUtils.i(TAG, "onVideoStarted: playIndex=", mPlayIndex,
                        " dataIndex=", mDataIndex, " screenMode=", getScreenMode());
            }

            @Override
            public void onStartRending(IVideo video) {
                LogUtils.i(TAG, "onStartRending: playIndex=", mPlayIndex,
                        " dataIndex=", mDataIndex, " screenMode=", getScreenMode(), " mPlayerView=", mPlayerView);
                if (mCallback != null && mPlayer != null) {
                    Album album = null;
                    if (video != null) {
                        album = video.getAlbum();
                    }
                    mCallback.onVideoRendering(album, getScreenMode());
                }
            }

            @Override
            public void onScreenModeSwitched(ScreenMode screenMode) {

                LogUtils.i(TAG, "onScreenModeSwitched: playIndex=", mPlayIndex,
                        " dataIndex=", mDataIndex, " screenMode=", getScreenMode());
                // Forwards the mode passed in with the event and, unlike the other relays, does
                // not need a player.
                if (mCallback != null) {
                    mCallback.onScreenModeSwitched(screenMode);
                }
            }

            @Override
            public boolean onError(IVideo video, ISdkError error) {
                LogUtils.i(TAG, "onError: playIndex=", mPlayIndex,
                        " dataIndex=", mDataIndex, " screenMode=", getScreenMode());
                // Returns false for every error, after only logging it.
                return false;
            }

            @Override
            public void onPlaybackFinished() {
                LogUtils.i(TAG, "onPlaybackFinished");
            }

            @Override
            public void onAdStarted(IVideo video, boolean isAd) {
                LogUtils.i(TAG, "onAdStarted: playIndex=", mPlayIndex,
                        " dataIndex=", mDataIndex, " screenMode=", getScreenMode());
                if (mCallback != null && mPlayer != null) {
                    Album album = null;
                    if (video != null) {
                        album = video.getAlbum();
                    }
                    mCallback.onAdStarted(album, getScreenMode());
                }
            }

            @Override
            public void onAdEnd(boolean isEnd, int reason) {
            }
        };

        mReleaseListener = new OnReleaseListener() {

            @Override
            public void onRelease() {
                LogUtils.i(TAG, "onRelease");
            }
        };

    }

    /**
     * Must run on the main thread because it changes view children. A second call releases the old
     * instance before replacing mPlayer.
     */
    private void initPlayerInternal(List<Album> albumList, Map<String, String> itemplay_video_ext1,
            Map<String, String> videoRecomPingbackParams) {
        LogUtils.i(TAG, "init Player in main thread");

        // Validation runs again because a posted run may come after releasePlay has cleared
        // mPlayerView.
        if (!validateParams(albumList)) {
            return;
        }

        if (mPlayerView.getChildCount() > 0) {
            mPlayerView.removeAllViews();
        }

        // Setting the starting index as the data index also sets the flag, so hasDataIndex is true
        // right after initialization.
        int playIndex = mExtraInfo.playIndex;
        setDataIndex(playIndex);

        PlayParams playParams = new PlayParams();
        playParams.continuePlayList = albumList;
        playParams.playIndex = playIndex;

        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType",
                SourceType.SHORT_TO_FEATURE);
        bundle.putSerializable("play_list_info",
                playParams);
        bundle.putSerializable("from",
                mExtraInfo.playFrom);
        bundle.putSerializable("pingbackBizType", PingbackBizType.REPLACE_EXT1_FOR_VV);
        bundle.putString("tab_source",
                "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        bundle.putSerializable("playlocation",
                mExtraInfo.playLocation); // playLocation
        // Both maps are cast to Serializable, so each must be null or a serializable map such as
        // HashMap, or the cast throws ClassCastException.
        bundle.putSerializable("itemplay_video_ext1_list",
                (Serializable)itemplay_video_ext1);
        bundle.putSerializable("video_bi_recom_pingback_params_list",
                (Serializable)videoRecomPingbackParams);
        bundle.putBoolean("delay_surface_release", false);
        // The feature switches below are written into the bundle that FeatureConfigs returns for
        // this bundle, not written as top-level keys of the bundle itself.
        final Bundle configBundle = FeatureConfigs.getFeatureBundleFromBundle(bundle);
        configBundle.putBoolean("support_history_record", false);
        configBundle.putBoolean("SUPPORT_SCORE", true); // show score
        configBundle.putBoolean("disable_show_loading", false);
        configBundle.putBoolean("disable_start_after_create", false);
        configBundle.putBoolean("enable_auto_play_next", false); // 不开启自动播下一个

        final PlayerWindowParams playerWindowParams = new PlayerWindowParams(mExtraInfo.screenMode,
                mPlayerViewLayoutParam);
        playerWindowParams.setSupportWindowMode(true);

        final IPlayerProvider playerProvider = GetInterfaceTools.getPlayerProvider();

        // Releasing the previous player first means a repeated initPlayer leaves only one live
        // player.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = playerProvider.getGalaVideoPlayerGenerator(
                SourceType.SHORT_TO_FEATURE).setContext(mContext).setViewGroup(mPlayerView).setBundle(
                bundle).setOnPlayerStateChangedListener(mStateChangedListener).setOnPlayerPreparedListener(mPreparedListener)
                .setPlayerWindowParams(playerWindowParams).setWindowZoomRatio(new WindowZoomRatio(true, 0.54f)) //0.54
                .setOnReleaseListener(mReleaseListener).create();
        // The player is told to delay the start of rendering.
        mPlayer.setDelayStartRendering(true); // 延迟启播
        if (mCallback != null) {
            mCallback.onPlayListUpdated();
        }
    }

    /**
     * On the main thread the player is built at once; from any other thread the build is posted to
     * mHandler, and releasePlay can still cancel it.
     */
    private void postInitPlayer(final List<Album> albumList, final Map<String, String> itemplay_video_ext1,
            final Map<String, String> videoRecomPingbackParams) {

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            initPlayerInternal(albumList, itemplay_video_ext1, videoRecomPingbackParams);
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    initPlayerInternal(albumList, itemplay_video_ext1, videoRecomPingbackParams);
                }
            });
        }
    }

    /**
     * destroy video player.
     */
    public ViewGroup releasePlay(boolean deleteView) {

        LogUtils.i(TAG, "releasePlay: removeView=", deleteView);
        // Cancels any posted initialization so it cannot rebuild a player after this release.
        mHandler.removeCallbacksAndMessages(null);

        ViewGroup viewParent = null;
        if (mPlayerView != null) {
            hidePlayerView();
            if (deleteView) {
                mPlayerView.removeAllViews();
            } else {
                viewParent = mPlayerView;
            }
            mPlayerView = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mDataIndex = -1;
        mPlayIndex = -1;
        mDataIndexSet = false;
        return viewParent;
    }

    /**
     * Besides storing the index, this sets the flag that hasDataIndex reports.
     */
    public void setDataIndex(int index) {
        int playIndex = mDataIndex;
        LogUtils.i(TAG, "setDataIndex: dataIndex=", index, " old playIndex=", playIndex);
        mDataIndex = index;
        mDataIndexSet = true;
    }

    /**
     * Apart from the reset in releasePlay, this is the only way mPlayIndex changes, and
     * onVideoCompleted reports this value.
     */
    public void setPlayIndex(int index) {
        int playIndex = mPlayIndex;
        LogUtils.i(TAG, "setPlayIndex: playIndex=", index, " old playIndex=", playIndex);
        mPlayIndex = index;
    }

    public void setCallback(PlayerCallback call) {
        mCallback = call;
    }

    /**
     * switch video by album.
     *
     * @param album
     */
    public void switchVideo(Album album, int dataIndex) {
        if (null == album) {
            LogUtils.w(TAG, "switchVideo error: album is null, videoIndex=", dataIndex);
            return;
        }

        LogUtils.i(TAG, "switchVideo: videoIndex=", dataIndex, " playIndex=", mPlayIndex,
                " album.tvQid=", album.tvQid, " album.name=", album.name);
        setDataIndex(dataIndex);
        switchVideoInternal(album);
    }

    /**
     * Does nothing without a player. The two maps are passed to the player as event codes 4 and 6
     * after the list is appended.
     */
    public void appendPlaylist(List<Album> appendList,
            Map<String, String> itemplay_video_ext1, Map<String, String> videoRecomPingbackParams) {
        if (mPlayer != null) {
            mPlayer.appendPlaylist(appendList);
            mPlayer.notifyPlayerEvent(4, itemplay_video_ext1);
            mPlayer.notifyPlayerEvent(6, videoRecomPingbackParams);
        }
    }

    /**
     * Switch the screen display mode.
     *
     * @param screenMode The {@link com.norlelor.sdk.player.ScreenMode} to change to.
     * @return True if the screen mode will be changed.
     */
    public boolean changeScreenMode(ScreenMode screenMode) {
        boolean success = false;
        if (mPlayer != null) {
            mPlayer.changeScreenMode(screenMode);
            success = true;
        }
        return success;
    }
    
    public boolean hasDataIndex() {
        return mDataIndexSet;
    }

    public void showPlayerView() {
        if (mPlayerView != null) {
            int visibility = mPlayerView.getVisibility();
            if (visibility != View.VISIBLE) {
                mPlayerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 单位 秒
     *
     * @return
     */
    public int getCurrentPositionSeconds() {
        int seconds = 0;
        if (null != mPlayer) {
            seconds = mPlayer.getCurrentPosition() / 1000;
        }
        return seconds;
    }

    /**
     * The player's raw position, widened to long, or 0 when there is no player.
     */
    public long getCurrentPosition() {
        long position = 0;
        if (null != mPlayer) {
            position = mPlayer.getCurrentPosition();
        }
        return position;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    /**
     * Returns null when there is no player, so callbacks relayed from the listeners may get a null
     * screen mode.
     */
    public ScreenMode getScreenMode() {
        if (mPlayer != null) {
            return mPlayer.getScreenMode();
        }
        LogUtils.e(TAG, "getScreenMode error: mPlayer is null");
        return null;
    }

    /**
     * Returns false when there is no player to pass the event to.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (mPlayer != null) {
            return mPlayer.handleKeyEvent(event);
        }
        LogUtils.e(TAG, "handleKeyEvent error: mPlayer is null");
        return false;
    }

    /**
     * @param albumList 播放列表
     */
    public boolean initPlayer(final List<Album> albumList, final Map<String, String> itemplay_video_ext1,
            final Map<String, String> videoRecomPingbackParams) {
        LogUtils.i(TAG, "initPlayer");
        if (!validateParams(albumList)) {
            return false;
        }

        final IPlayerProvider playerProvider = GetInterfaceTools.getPlayerProvider();
        if (playerProvider.isPlayerAlready()) {
            postInitPlayer(albumList, itemplay_video_ext1, videoRecomPingbackParams);
        } else {
            LogUtils.i(TAG, "player sdk initialize start");
            playerProvider.initialize(mContext, new IPlayerProvider.OnStateChangedListener() {

                @Override
                public void onLoading() {
                }

                @Override
                public void onSuccess() {
                    LogUtils.i(TAG, "player sdk initialize success");
                    postInitPlayer(albumList, itemplay_video_ext1, videoRecomPingbackParams);
                }

                @Override
                public void onCanceled() {
                    LogUtils.i(TAG, "player sdk initialize canceled");
                }
            }, false);
        }

        return true;
    }

    /**
     * Must be called before initPlayer. Calling it again replaces the listener fields, but a
     * player that already exists keeps the listener objects it was created with.
     */
    public void attach(@NonNull Context context, @NonNull ViewGroup playerView,
            @NonNull ViewGroup.LayoutParams layoutParams, @NonNull PlayerExtraInfo extraInfo) {
        mContext = context;
        mPlayerView = playerView;
        mPlayerViewLayoutParam = layoutParams;
        mExtraInfo = extraInfo;
        initListeners();
    }

    public boolean isPlaying() {
        boolean isPlaying =  false;
        if (null != mPlayer) {
            isPlaying = mPlayer.isPlaying();
        }
        return isPlaying;
    }

    /**
     * The player is paused and the view hidden. Clearing the flag makes hasDataIndex false until
     * the next setDataIndex, initPlayer or switchVideo.
     */
    public void pause() {
        LogUtils.d(TAG, "pause: mPlayer=", mPlayer);
        if (null != mPlayer) {
            mPlayer.pause();
        }

        hidePlayerView();
        mDataIndexSet = false;
    }
}

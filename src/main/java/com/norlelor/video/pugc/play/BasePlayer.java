/*
 * Drives one video player built by a shared player provider, which plays a list of albums or
 * videos inside a windowed or fullscreen container. Playback is created by initAndStartPlay, which
 * makes sure the provider is initialized and then runs startPlay on the main thread; startPlay
 * builds a bundle from the list, the source info and any stored page result. Later calls such as
 * switchVideo, tryStartPlay, sleepPlay and releasePlay act on the existing player or rebuild it.
 * Player events come back through mPlayerStateListener, which keeps playingIndex and container
 * visibility in step before forwarding each event to mCallback. Subclasses choose the initial
 * screen mode, and setPlayerLayout plus a non-empty list must be in place before startPlay will
 * create anything.
 */
package com.norlelor.video.pugc.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaVideoPlayerGenerator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.pugc.input.KeyHandler;
import com.norlelor.video.pugc.video.util.PugcListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Player功能
 *
 */
public abstract class BasePlayer<T> {
    /**
     * Main-thread handler used to post startPlay and the screen-mode switches; resetPlay removes
     * every callback still pending on it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Context mContext; // 当前当前环境
    protected List<T> mVideoList; // 需要播放的视频列表
    /**
     * Null means no player exists: startPlay only builds one while this is null, and releasePlay
     * sets it back to null.
     */
    protected IGalaVideoPlayer mVideoPlayer;
    protected ViewGroup mWindowContainer; // 小窗口父容器
    /**
     * May be null; setPlayContainer fills it only while it is still null, and startPlay stops
     * before creating a player when it is missing.
     */
    @Nullable
    protected ViewGroup mPlayContainer; // 视频播放容器
    protected PlaySourceInfo mPlaySourceInfo;
    protected PlayControlListener mCallback;

    /**
     * Set only through setPlayerLayout, which rejects any zero field; buildLayoutParams turns it
     * into FrameLayout parameters.
     */
    protected PlayerLayout mPlayerLayout;

    /**
     * View taken from the callback just before going fullscreen, so focus can be given back to it
     * when the player returns to windowed mode; it is also cleared when the video switches.
     */
    protected View mFocusView;
    /**
     * Result code and extras stored by onActivityResult; they go into the startPlay bundle and are
     * read by tryStartPlay, and both reset them to 0 and null after use.
     */
    private int outPageResultCode = 0;
    private Bundle tabPageResultData = null;
    /**
     * 当前播放的视频的索引
     */
    protected int playingIndex = 0;

    /**
     * Set by sleepPlay and cleared by resumePlay and onActivityResumed; while it is true,
     * startPlay returns without building a player.
     */
    private boolean onActivityPaused = false; // 生命周期变量： onPause, 只代表页面不可见

    /**
     * Consumes a key only when a player exists, is in fullscreen and handles the event itself; in
     * windowed mode it returns false, so the event keeps being dispatched to other handlers.
     */
    protected KeyHandler keyHandler = new KeyHandler() {
        @Override
        public boolean onKeyEvent(KeyEvent event) {
            return mVideoPlayer != null && ScreenMode.FULLSCREEN.equals(mVideoPlayer.getScreenMode()) && mVideoPlayer.handleKeyEvent(event);
        }
    };

    /**
     * 播放来源信息
     */
    public static class PlaySourceInfo {
        /**
         * sourceType picks the player generator and is stored in the bundle as "videoType"; from,
         * location and tabSource are copied into the bundle under their own keys.
         */
        public SourceType sourceType;
        public String from;
        public String location;
        public String tabSource;
    }

    /**
     * Pixel size and margins of the player view; setPlayerLayout and startPlay both refuse a
     * layout in which any of the four values is zero.
     */
    public static class PlayerLayout {
        public int width;
        public int height;
        public int leftMargin;
        public int topMargin;
    }

    /**
     * Only stores references and starts with an empty list; no player exists until
     * initAndStartPlay or switchVideo runs.
     */
    public BasePlayer(Context context, ViewGroup windowContainer, ViewGroup playContainer, PlaySourceInfo playSourceInfo, PlayControlListener callback) {
        this.mContext = context;
        this.mWindowContainer = windowContainer;
        this.mPlayContainer = playContainer;
        this.mPlaySourceInfo = playSourceInfo;
        this.mCallback = callback;
        mVideoList = new ArrayList<>();
    }

    /**
     * Chooses the screen mode the player is created in: WINDOWED when this returns true, otherwise
     * FULLSCREEN.
     */
    abstract protected boolean isWindowModeUsed();

    /**
     * Passed to PlayerWindowParams to say whether the player may enter windowed mode.
     */
    abstract protected boolean isWindowModeSupported();

    /**
     * Returns null when no layout has been set, which startPlay treats as invalid.
     */
    private FrameLayout.LayoutParams buildLayoutParams() {
        if (mPlayerLayout == null) {
            return null;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mPlayerLayout.width, mPlayerLayout.height);
        layoutParams.leftMargin = mPlayerLayout.leftMargin;
        layoutParams.topMargin = mPlayerLayout.topMargin;

        LogUtils.i(TAG_BASE_PUGC_PLAY, "video player layout params width: ", layoutParams.width,
                ", height: ", layoutParams.height, ", leftMargin: ", layoutParams.leftMargin, ", topMargin: ", layoutParams.topMargin);
        return layoutParams;
    }

    protected void startPlay(int playIndex) {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "startPlay mVideoPlayer: ", mVideoPlayer, ", playIndex: ", playIndex, ", onActivityPaused: ", onActivityPaused);
        // Guards against a second player and against starting while the page is paused; after
        // releasePlay clears mVideoPlayer, a new call gets past this check.
        if (mVideoPlayer != null || onActivityPaused) {
            return;
        }

        final FrameLayout.LayoutParams layoutParams = buildLayoutParams();
        // Any zero width, height or margin stops the start, matching the check in setPlayerLayout.
        if (layoutParams == null || layoutParams.leftMargin == 0 || layoutParams.topMargin == 0 || layoutParams.width == 0 || layoutParams.height == 0) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "layoutParams is invalid");
            return;
        }

        if (ListUtils.isEmpty(mVideoList)) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "mVideoList is empty");
            return;
        }
        // The subclass decides the starting mode; a windowed start uses the layout above as the
        // window size and position.
        PlayerWindowParams playerWindowParams = new PlayerWindowParams(isWindowModeUsed() ? ScreenMode.WINDOWED : ScreenMode.FULLSCREEN,
                layoutParams);
        playerWindowParams.setSupportWindowMode(isWindowModeSupported());
        // Reported before the range check below, so the callback receives the index as requested
        // rather than the clamped one.
        mCallback.onVideoIndexChanged(playIndex);
        if (mPlayContainer != null) {
            mPlayContainer.setVisibility(View.VISIBLE);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType", mPlaySourceInfo.sourceType);
        bundle.putInt("outpageresultcode", outPageResultCode);
        bundle.putBundle("on_activity_result_data", tabPageResultData);

        // An index outside the list falls back to the first video; for example, with 3 videos and
        // playIndex 5 playback starts at index 0.
        if (!ListUtils.isLegal(mVideoList, playIndex)) {
            playIndex = 0;
        }
        PlayParams playParams = new PlayParams();
        // The type of the first element decides how the whole list is passed: as an album list or
        // as a video list, never both.
        if (mVideoList.get(0) instanceof Album) {
            playParams.continuePlayList = (List<Album>) mVideoList;
        } else {
            playParams.continueVideoList = (List<IVideo>) mVideoList;
        }
        playParams.playIndex = playIndex;
        bundle.putSerializable("play_list_info", playParams);
        bundle.putString("from", mPlaySourceInfo.from);
        bundle.putString("tab_source", mPlaySourceInfo.tabSource);
        bundle.putString("playlocation", mPlaySourceInfo.location);
        // 告诉播放器不要自动播放下一个视频
        Bundle featureConfig = FeatureConfigs.getFeatureBundleFromBundle(bundle);
        // Automatic advance is turned off, so moving to the next video is left to
        // continuePlayNextVideo.
        featureConfig.putBoolean("enable_auto_play_next", false);
        // The callback gets the bundle before the player is built, so anything it adds reaches the
        // generator.
        mCallback.restoreState(bundle);
        IMultiEventHelper helper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();
        // Checked after the callback calls above, so when the container is missing the callback
        // has already seen the index change and the bundle, but no player is created.
        if (mPlayContainer == null) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "playContainer is null");
            return;
        }
        // The generator gets the bundle, the container, the window params, this class's state
        // listener and the callback as special-event listener; it is handed to the callback before
        // create is called.
        IGalaVideoPlayerGenerator playerGenerator = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(mPlaySourceInfo.sourceType)
                .setContext(mContext)
                .setBundle(bundle)
                .setViewGroup(mPlayContainer)
                .setPlayerWindowParams(playerWindowParams)
                .setOnPlayerStateChangedListener(mPlayerStateListener)
                .setOnSpecialEventListener(mCallback)
                .setWindowZoomRatio(new WindowZoomRatio(false, 0.54f))
                .setMultiEventHelper(helper);
        mCallback.setPlayerGenerator(playerGenerator);
        mVideoPlayer = playerGenerator.create();
        mVideoPlayer.setDelayStartRendering(true);
        // A player created straight into fullscreen has the listener called by hand, so the window
        // container is hidden and the callback notified just as after a switch.
        if (playerWindowParams.getScreenMode() == ScreenMode.FULLSCREEN) {
            mPlayerStateListener.onScreenModeSwitched(ScreenMode.FULLSCREEN);
        }

        // The stored page result is used only once; the next start does not see it again.
        outPageResultCode = 0;
        tabPageResultData = null;
        LogUtils.i(TAG_BASE_PUGC_PLAY, "startPlay success, mVideoPlayer: ", mVideoPlayer);
    }

    /**
     * Runs startPlay at once on the main thread, otherwise posts it to the main handler, so its
     * view work always happens on the main thread.
     */
    protected void startPlayOnUiThread(final int playIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            startPlay(playIndex);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startPlay(playIndex);
                }
            });
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "stopPlay");
        // Only stops playback; the player object stays set, so a later tryStartPlay finds it not
        // playing and calls replay instead of building a new one.
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
    }

    /**
     * 切换到全屏视频
     * 调用这个会回调{@link OnPlayerStateChangedListener#onScreenModeSwitched(ScreenMode)}，参数为{@link ScreenMode#FULLSCREEN}
     */
    public void switchToFullScreen() {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "switchToFullScreen");
        // Posted at the front of the main queue, so it runs ahead of work that is already queued;
        // if the player is still null when it runs, the switch is dropped with only a log.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer == null) {
                    LogUtils.e(TAG_BASE_PUGC_PLAY, "switchToFullScreen: mVideoPlayer is null ");
                    return;
                }
                // Saved so the windowed branch of onScreenModeSwitched can give focus back to this
                // view.
                mFocusView = mCallback.getPlayerView();
                mWindowContainer.setVisibility(View.INVISIBLE);
                // A stopped or finished player is replayed first so that fullscreen shows a video
                // that is playing.
                if (mVideoPlayer.isPlaying()) {
                    //when playing, jump to fullscreen directly
                    mVideoPlayer.changeScreenMode(ScreenMode.FULLSCREEN);
                } else {
                    //not playing, replay and switch to fullscreen
                    mVideoPlayer.replay();
                    mVideoPlayer.changeScreenMode(ScreenMode.FULLSCREEN);
                }

            }
        });
    }

    /**
     * 切换到小窗口视频
     * 调用这个会回调{@link OnPlayerStateChangedListener#onScreenModeSwitched(ScreenMode)}，参数为{@link ScreenMode#WINDOWED}
     */
    public void switchToWindow() {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "switchToWindow");
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer == null) {
                    LogUtils.e(TAG_BASE_PUGC_PLAY, "switchToWindow: mVideoPlayer is null ");
                    return;
                }
                // Shown before the mode change so the windowed player's parent is visible when the
                // player returns to it.
                mWindowContainer.setVisibility(View.VISIBLE);
                if (mVideoPlayer.isPlaying()) {
                    //when playing, jump to window directly
                    mVideoPlayer.changeScreenMode(ScreenMode.WINDOWED);
                } else {
                    //not playing, replay and switch to window
                    mVideoPlayer.replay();
                    mVideoPlayer.changeScreenMode(ScreenMode.WINDOWED);
                }
            }
        });
    }

    /**
     * 使用默认的参数进行视频替换
     * @param position
     */
    public void switchVideo(int position) {
        // Same as switchVideoForce with force true; force only appears in the log.
        switchVideoForce(true, position);
    }

    /**
     *
     * @param force 强制标记（仅打印日志）
     * @param position
     */
    public void switchVideoForce(boolean force, int position) {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "switchVideo, mVideoPlayer: ", mVideoPlayer, ", getCurrentPosition: ",
                playingIndex, ", target position: ", position,
                "force: ", force);
        if (mVideoPlayer != null) {
            if (mPlayContainer != null) {
                mPlayContainer.setVisibility(View.VISIBLE);
            }
            // Skips the switch only when the target is already playing; for example, with
            // playingIndex 2, position 2 and the player paused, the video is switched again and so
            // restarts.
            if (playingIndex != position || !mVideoPlayer.isPlaying()) {
                mCallback.onVideoIndexChanged(position);
                // A sleeping player is woken before it is given the new video.
                if (mVideoPlayer.isSleeping()) {
                    mVideoPlayer.wakeUp();
                }

                // Albums are turned into video items with the current player's source type; other
                // elements are passed as IVideo. The position must be inside the list, since get
                // throws for an index out of range.
                if (mVideoList.get(position) instanceof Album) {
                    mVideoPlayer.switchVideo(toVideoItem((Album) mVideoList.get(position)));
                } else {
                    mVideoPlayer.switchVideo((IVideo) mVideoList.get(position));
                }
            }
        } else {
            // With no player yet, the player is built starting at the target position.
            initAndStartPlay(position);
        }

        // Set in every branch; onVideoSwitched may later overwrite it with the index found from
        // the album.
        this.playingIndex = position;
    }

    /**
     * 尝试开始或恢复播放
     *
     * @param force 强制标记（仅打印日志）
     */
    public void tryStartPlay(boolean force) {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "tryStartPlay, force: ", force);
        // With nothing to play there is no player to build and nothing to resume.
        if (ListUtils.isEmpty(mVideoList)) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "tryStartPlay " +
                    "mVideoList is empty, direct return");
            return;
        }
        if (mVideoPlayer != null) {
            // Read before the reset at the end of this branch, so it reflects the result of the
            // page that was just closed.
            final boolean needReplayPlayer = needReplayPlayer(outPageResultCode);
            LogUtils.i(TAG_BASE_PUGC_PLAY, "tryStartPlay isSleeping: ", mVideoPlayer.isSleeping(),
                    ", isPlaying: ", mVideoPlayer.isPlaying(), ", isReleased: ", mVideoPlayer.isReleased(),
                    ", needReplay: ", needReplayPlayer, ", activityResultCode: ", outPageResultCode);
            if (mPlayContainer != null) {
                mPlayContainer.setVisibility(View.VISIBLE);
            }
            // Checked in order: a released player is rebuilt, a matching page result triggers
            // notifyUserRightsChanged plus replay, a sleeping player is woken, a stopped one is
            // replayed, and a player that is already playing is left alone.
            if (mVideoPlayer.isReleased()) {
                // Reporting WINDOWED first shows the window container and returns focus to the
                // saved view before the old player is dropped and a new one built.
                mPlayerStateListener.onScreenModeSwitched(ScreenMode.WINDOWED);
                releasePlay();
                initAndStartPlay(playingIndex);
            } else if (needReplayPlayer) {
                mVideoPlayer.notifyUserRightsChanged();
                mVideoPlayer.replay();
                mCallback.onPlayerReset();
            } else if (mVideoPlayer.isSleeping()) {
                mVideoPlayer.wakeUp();
                mCallback.onPlayerReset();
            } else if (!mVideoPlayer.isPlaying()) {
                mVideoPlayer.replay();
                mCallback.onPlayerReset();
            }
            // Cleared in every branch that has a player; in the no-player branch they stay stored
            // until startPlay uses them.
            outPageResultCode = 0;
            tabPageResultData = null;
        } else {
            initAndStartPlay(playingIndex);
        }
    }

    /**
     * 将某个视频添加到指定位置
     * @param video
     * @param position
     */
    public void addVideoAt(T video, int position) {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "addVideoInPosition");
        // The local list is changed first, and position must be between 0 and its size; the player
        // is told only when it exists and the video is non-null, though a null video still goes
        // into the list.
        mVideoList.add(position, video);
        if (mVideoPlayer != null && video != null) {
            if (video instanceof Album) {
                mVideoPlayer.insertVideo(position, toVideoItem((Album) video));
            } else {
                mVideoPlayer.insertVideo(position, (IVideo) video);
            }
        }
    }

    /**
     * 直接设置整个视频列表
     * 注意：该方法仅设置列表，不会自动开始播放
     * @param videoList 视频列表
     */
    public void setVideoList(List<T> videoList) {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "setVideoList, mVideoPlayer: ", mVideoPlayer);
        // Replaces the contents of the same list object, so the caller's list is not kept; a null
        // list throws from addAll before the null check below, and the method never starts
        // playback.
        mVideoList.clear();
        mVideoList.addAll(videoList);
        if (mVideoPlayer != null && videoList != null && videoList.size() > 0) {
            // As in startPlay, the first element decides the type; videos are turned into albums
            // through PugcListHelper because the player gets an album playlist here.
            if (videoList.get(0) instanceof Album) {
                mVideoPlayer.setPlaylist((List<Album>) videoList);
            } else {
                List<Album> albumList = PugcListHelper.getAlbums((List<IVideo>) videoList);
                mVideoPlayer.setPlaylist(albumList);
            }
        }
    }

    /**
     * 将{@code videoList}追加到列表最后
     * @param videoList
     */
    public void appendVideoList(List<T> videoList) {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "appendVideoList");
        // Adds to the end of the local list; unlike setVideoList, videos are passed to the player
        // as videos without conversion. A null list throws from addAll before the check below.
        mVideoList.addAll(videoList);
        if (mVideoPlayer != null && videoList != null && videoList.size() > 0) {
            if (videoList.get(0) instanceof Album) {
                mVideoPlayer.appendPlaylist((List<Album>) videoList);
            } else {
                mVideoPlayer.appendVideoPlaylist((List<IVideo>) videoList);
            }

        }
    }

    /**
     * 继续播放列表中的下一个视频
     * @param enterFullScreen 为true时，全屏模式下不自动续播
     */
    public boolean continuePlayNextVideo(boolean enterFullScreen, IVideo video) {
        // The position comes from looking up the video's album, not from playingIndex;
        // getAlbumIndex returns 0 for an unknown album, so an unknown video moves on to index 1.
        int currentPosition = getAlbumIndex(video.getAlbum());
        LogUtils.i(TAG_BASE_PUGC_PLAY, "continuePlayNextVideo, current playingIndex: ", currentPosition);
        if (mVideoPlayer != null) {
            // When the flag is set and the player is fullscreen, nothing happens and false is
            // returned.
            if (enterFullScreen && mVideoPlayer.getScreenMode() == ScreenMode.FULLSCREEN) {
                LogUtils.i(TAG_BASE_PUGC_PLAY, "continuePlayNextVideo and in full screen mode, no need to continue");
                return false;
            }

            // With 5 videos, a current position of 3 switches to 4 and returns true; at position 4
            // the player goes back to windowed, the callback hears that playback finished, and
            // false is returned.
            if (currentPosition < mVideoList.size() - 1) {
                //切换到下一个视频
                final int playIndex = currentPosition + 1;
                switchVideo(playIndex);
                LogUtils.i(TAG_BASE_PUGC_PLAY, "onVideoCompleted, auto play next index: ", playIndex,
                        ", all size: ", mVideoList.size());
                return true;
            } else {
                LogUtils.i(TAG_BASE_PUGC_PLAY, "onVideoCompleted, in last video auto to window mode, all size: ",
                        mVideoList.size());
                mVideoPlayer.changeScreenMode(ScreenMode.WINDOWED);
                mCallback.onPlaybackFinished();
            }
        }

        return false;
    }

    ////////////////////////////////各种set/get方法/////////////////////////////

    /**
     * 获取该播放器的键盘事件处理接口
     * @return
     */
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    public PlayerLayout getPlayerLayout() {
        return mPlayerLayout;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * 根据当前Album, 计算出这个Album在列表中的位置
     * @param album
     * @return
     */
    public int getAlbumIndex(Album album) {
        // An empty list gives 0, the same as an album that is not found.
        if (ListUtils.isEmpty(mVideoList)) {
            return 0;
        }

        // Compares tvQid with equals and returns the first match, so with duplicates the earliest
        // index wins; entries with a null album are skipped, the album argument must be non-null,
        // and no match gives 0.
        int index = 0;
        for (int i = 0; i < mVideoList.size(); i++) {
            Album targetAlbum;
            if (mVideoList.get(i) instanceof Album) {
                targetAlbum = ((Album)mVideoList.get(i));
            } else {
                targetAlbum = ((IVideo)mVideoList.get(i)).getAlbum();
            }
            if (targetAlbum != null && targetAlbum.tvQid.equals(album.tvQid)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public IGalaVideoPlayer getPlayer() {
        return mVideoPlayer;
    }


    /**
     * 重置播放器
     */
    public void resetPlay() {
        // Drops every pending post, including a queued startPlay or screen-mode switch, before
        // resetting the index and releasing the player.
        handler.removeCallbacksAndMessages(null);
        playingIndex = 0;
        releasePlay();
    }

    /**
     * 进入待机状态
     */
    public void sleepPlay() {
        // The player is released when the context is not an Activity, when the Activity is
        // finishing or when there is no player; otherwise it is only put to sleep.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing() || mVideoPlayer == null) {
            releasePlay();
        } else {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "sleep: ", mVideoPlayer.isSleeping());
            if (!mVideoPlayer.isSleeping()) {
                mVideoPlayer.sleep();
            }
        }
        // Set in both branches, so startPlay stays blocked until resumePlay or onActivityResumed.
        onActivityPaused = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "onActivityResult, resultCode: ", resultCode);
        // The code is kept for the next tryStartPlay or startPlay; the extras are replaced only
        // when data is non-null, so a null intent leaves the earlier extras in place.
        this.outPageResultCode = resultCode;
        if (data != null) {
            tabPageResultData = data.getExtras();
        }
    }

    /**
     * Clears the paused flag and then resumes or rebuilds playback, whereas onActivityResumed only
     * clears the flag.
     */
    public void resumePlay() {
        onActivityPaused = false;
        tryStartPlay(false);
    }

    public void onActivityResumed() {
        onActivityPaused = false;
    }

    /**
     * Hides the container and puts the player to sleep without setting onActivityPaused, so a
     * later startPlay is not blocked by this call.
     */
    public void pausePlay() {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "pausePlay");
        if (mPlayContainer != null) {
            mPlayContainer.setVisibility(View.GONE);
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.sleep();
        }
    }

    private static final String TAG_BASE_PUGC_PLAY = "BasePUGCPlay";

    /**
     * Given to the player generator in startPlay; each event is forwarded to mCallback, with extra
     * work done for video switches and screen-mode changes.
     */
    protected OnPlayerStateChangedListener mPlayerStateListener = new OnPlayerStateChangedListener() {
        @Override
        public void onAdStarted(IVideo video, boolean b) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onAdStarted");
            mCallback.onAdStarted(video, b);
        }

        @Override
        public void onAdEnd(boolean b, int i) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onAdEnd");
            mCallback.onAdEnd(b, i);
        }

        @Override
        public void onVideoStarted(IVideo video) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onVideoStarted");
            mCallback.onVideoStarted(video);
        }

        @Override
        public void onStartRending(IVideo iVideo) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onStartRending");
            mCallback.onStartRending(iVideo);
        }

        @Override
        public void onVideoSwitched(IVideo video, boolean b, VideoSource videoSource, VideoSource videoSource1) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onVideoSwitched");
            // Keeps playingIndex in step with what the player actually plays; if it moved to the
            // album at index 3, playingIndex becomes 3, and an album not in the list gives 0.
            final Album album = video.getAlbum();
            playingIndex = getAlbumIndex(album);
            mCallback.onVideoSwitched(video, b, videoSource, videoSource1);
            mFocusView = null;
        }

        @Override
        public void onVideoCompleted(IVideo video) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onVideoCompleted");
            mCallback.onVideoCompleted(video);


        }

        @Override
        public void onPlaybackFinished() {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onPlaybackFinished");
            mCallback.onPlaybackFinished();
        }

        @Override
        public boolean onError(IVideo video, ISdkError error) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onError");
            return mCallback.onError(video, error);
        }

        @Override
        public void onScreenModeSwitched(ScreenMode newMode) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "onScreenModeSwitched, newMode=", newMode);
            // Fullscreen hides the windowed container; any other mode shows it again and gives
            // focus back to the view saved in switchToFullScreen.
            if (newMode == ScreenMode.FULLSCREEN) {
                mWindowContainer.setVisibility(View.INVISIBLE);
            } else {
                //从全屏返回后显示原来的窗口化playview
                mWindowContainer.setVisibility(View.VISIBLE);

                //切换全屏前记录的view重新获取焦点
                View playerView = mFocusView;
                if (playerView != null) {
                    playerView.requestFocus();
                }

                mFocusView = null;

            }

            // The callback is told after visibility and focus have been updated.
            mCallback.onScreenModeSwitched(newMode);
        }
    };

    /**
     * Shows the window container and records the index right away, even though the player may only
     * be built later after provider initialization.
     */
    protected void initAndStartPlay(final int playIndex) {
        mWindowContainer.setVisibility(View.VISIBLE);
        playingIndex = playIndex;
        // A provider that is ready starts at once; otherwise it is initialized and playback starts
        // on success, while a cancel only logs and leaves no player.
        if (GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "player is ready, start player.");
            startPlayOnUiThread(playIndex);
        } else {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "player is not ready, init it.");
            GetInterfaceTools.getPlayerProvider().initialize(mContext, new IPlayerProvider.OnStateChangedListener() {
                @Override
                public void onLoading() {
                }

                @Override
                public void onSuccess() {
                    LogUtils.i(TAG_BASE_PUGC_PLAY, "init player success");
                    startPlayOnUiThread(playIndex);
                }

                @Override
                public void onCanceled() {
                    LogUtils.i(TAG_BASE_PUGC_PLAY, "prepare onCanceled");
                }
            }, true);
        }
    }

    /**
     * Result codes 1, 10, 12, 13 and 22 return true; any other code, including the default 0,
     * returns false.
     */
    private boolean needReplayPlayer(int resultCode) {
        if (resultCode == 1) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "needReplayPlayer:true resultCode == 1");
            return true;
        } else if (resultCode == 10) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "needReplayPlayer:true resultCode == LoginConstant.LOGIN_FAVOURTE_RESULT_CODE");
            return true;
        } else if (resultCode == 22) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "needReplayPlayer:true resultCode == LoginConstant.LOGIN_BITSTREAM_RESULT_SUCCESS_CODE");
            return true;
        } else if (resultCode == 13) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "needReplayPlayer:true resultCode == LoginConstant.LOGIN_SECOND_DAY_GIFT_RESULT_CODE");
            return true;
        } else if (resultCode == 12) {
            LogUtils.i(TAG_BASE_PUGC_PLAY, "needReplayPlayer:true resultCode == LoginConstant.LOGIN_SECOND_DAY_GIFT_RESULT_CODE");
            return true;
        }
        LogUtils.i(TAG_BASE_PUGC_PLAY, "needReplayPlayer: false, resultCode: ", resultCode);
        return false;
    }
    ///////////////////////////////////////////////////////////////////////////
    // 工具方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 会释放播放器，所以如果再想播放，就必须重新调用{@link #startPlay(int)}方法重新创建播放器
     */
    public void releasePlay() {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "releasePlay");
        // The window container is shown even when there is no player to release.
        mWindowContainer.setVisibility(View.VISIBLE);
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            // Cleared so startPlay can build a new player; the container's views are removed and
            // it is hidden.
            mVideoPlayer = null;
            if (mPlayContainer != null) {
                mPlayContainer.removeAllViews();
                mPlayContainer.setVisibility(android.view.View.GONE);
            }
        }
    }

    /**
     * 重新播放
     */
    public void replay() {
        LogUtils.i(TAG_BASE_PUGC_PLAY, "replay");
        if (mVideoPlayer != null) {
            mVideoPlayer.replay();
        }
    }

    public void setPlayContainer(ViewGroup playContainer) {
        // Only the first assignment while the field is null takes effect; once set, later calls
        // are ignored.
        if (mPlayContainer == null) {
            mPlayContainer = playContainer;
        }
    }

    public void setPlayerLayout(PlayerLayout layoutParams) {
        // Null or any zero field is rejected and the earlier layout is kept; for example, a layout
        // with leftMargin 0 never reaches startPlay.
        if (layoutParams == null || layoutParams.leftMargin == 0 || layoutParams.topMargin == 0 || layoutParams.width == 0 || layoutParams.height == 0) {
            return;
        }
        mPlayerLayout = layoutParams;
    }

    /**
     * Only stores the index; it does not switch the playing video.
     */
    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    private SourceType currentSourceType() {
        // UNKNOWN when no player exists; otherwise the source type reported by the player.
        return mVideoPlayer == null ? SourceType.UNKNOWN : mVideoPlayer.getSourceType();
    }

    /**
     * Uses the current player's source type for the new item, so the video item matches the
     * running player.
     */
    private IVideo toVideoItem(Album album) {
        return GetInterfaceTools.getPlayerProvider()
                .getVideoItemFactory()
                .createVideoItem(currentSourceType(), album);
    }
}

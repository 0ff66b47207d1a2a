/*
 * Wraps a platform video player for the elder-mode small window. startPlay2 builds a Bundle from
 * the play data and creates a player inside the container. It can switch that player to full
 * screen, and it hands the album to be saved as last watched. The class registers itself as the
 * player's state and release listener. From those callbacks it keeps its own PlayStatus and
 * forwards events to TimeSharingPresenter2. Screen mode changes are copied into
 * shouldHidePlayViewWhenStop, the presenter and the ExtendDataBus. The resultCode given through
 * setResultCode goes into each new bundle and decides whether wakeupPlayer replays.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenModeHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;

public class TimeSharingPlayer implements OnPlayerStateChangedListener, OnReleaseListener {

    /**
     * Set only by this class, in its own methods and the player callbacks. isStarted2 and
     * isPlaying3 read this value, not the player's state.
     */
    private enum PlayStatus {
        IDLE,
        STARTED,
        PLAYING,
        ERROR,
        PAUSED,
        STOPPED
    }

    private IGalaVideoPlayer player;
    private FrameLayout playContainer;
    private FrameLayout.LayoutParams layoutParams;
    private Context context;
    /**
     * Starts as WINDOWED and changes only in onScreenModeSwitched. Because of that, handleKeyEvent
     * forwards keys only after the player has reported a switch away from windowed mode.
     */
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    private PlayStatus playStatus = PlayStatus.IDLE;
    private TimeSharingPresenter2 callback;
    private final SourceType videoSourceType = SourceType.VOD;
    /**
     * True while windowed. It decides whether pausing hides the container and whether stopping
     * removes the player views.
     */
    private boolean shouldHidePlayViewWhenStop = true;
    /**
     * Written into each new bundle as "outpageresultcode" and checked by wakeupPlayer through
     * needReplayPlayer.
     */
    private int resultCode = 0;

    private final String logTag = LogRecordUtils.buildLogTag(this, "Elder/TimeSharingPlayer");

    /**
     * 构造方法
     * @param playContainer 播放窗口
     * @param callback 状态回调
     * @param context 界面的上下文，用来创建播放器的
     * @param lp 布局参数
     */
    public TimeSharingPlayer(FrameLayout playContainer, TimeSharingPresenter2 callback,
                             Context context, FrameLayout.LayoutParams lp) {
        this.playContainer = playContainer;
        this.layoutParams = lp;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns null only when createBundle returns null, which happens when playData is null.
     */
    private IGalaVideoPlayer createPlayer(TimeSharingPlayData playData) {
        Bundle bundle = createBundle(playData);
        if (bundle == null) {
            LogUtils.e(logTag, "createPlayer bundle is null");
            return null;
        }
        IMultiEventHelper helper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();
        // The player starts windowed with the layout params given to the constructor, window mode
        // is allowed, and a zoom ratio of 0.54 is set below.
        PlayerWindowParams playParams = new PlayerWindowParams(ScreenMode.WINDOWED, layoutParams);
        playParams.setSupportWindowMode(true);
        // This object is registered as both the state listener and the release listener. A release
        // coming from the player therefore ends up in stopPlay(true).
        return GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(videoSourceType)
            .setContext(context)
            .setViewGroup(playContainer)
            .setBundle(bundle)
            .setOnPlayerStateChangedListener(this)
            .setPlayerWindowParams(playParams)
            .setWindowZoomRatio(new WindowZoomRatio(true, 0.54f))
            .setMultiEventHelper(helper)
            .setOnReleaseListener(this)
            .create();
    }

    private Bundle createBundle(TimeSharingPlayData playData) {
        boolean isScreenSaver = false;
        Bundle bundle = new Bundle();
        if (playData != null) {

            Album album = playData.getAlbum();
            if (album != null) {
                // Content that is not a feature film is flagged so the trailer ad scene is set
                // below, and its relation album is attached when one exists. A feature film
                // carries only albumInfo.
                if (ContentType.FEATURE_FILM != album.getContentType()) {
                    // 非正片资源
                    isScreenSaver = true;
                    bundle.putSerializable("albumInfo", album);
                    Album relationAlbum = playData.getRelationAlbum();
                    if (relationAlbum != null) {
                        bundle.putSerializable("detailorigenalalbum", relationAlbum);
                    } else {
                        LogUtils.e(logTag, "generatorBundle: fatherAlbum is null");
                    }
                } else {
                    // 正片资源
                    bundle.putSerializable("albumInfo", album);
                }
            } else {
                // A bundle is still built without albumInfo when the album is null.
                LogUtils.e(logTag, "album is null");
            }
            bundle.putString("eventId", PingBackUtils.createEventId());
            // For example, a source or page index of "3" gives from = "3_rec".
            bundle.putString("from",
                HomePingbackHelper.getInstance().getSourceOrPageIndex() + "_rec");
            // Holds the result code as it stands when the bundle is built, so a later
            // setResultCode does not reach a player that already exists.
            bundle.putInt("outpageresultcode", resultCode);
            bundle.putString("buy_source", "");
            bundle.putSerializable("videoType", videoSourceType);
            bundle.putString("playlocation", "首页_aged");
            bundle.putString("tab_source", "tab_长辈");
            bundle.putString("restype", String.valueOf(playData.getBiFilterType()));
            LogUtils.i(logTag, "generatorBundle: restype=", playData.getBiFilterType(),
                    ", from=", bundle.getString("from"));
            // The presenter's income source is updated each time a bundle is built.
            if (callback != null) {
                callback.updateIncomeSrc();
            }

            // 标记为长辈模式小窗播放
            Bundle featureBundle = FeatureConfigs.getFeatureBundleFromBundle(bundle);
            // These flags go into the feature sub-bundle that FeatureConfigs takes from the main
            // bundle. The elder window flag is always set, while the trailer ad scene is set only
            // for non-feature content.
            featureBundle.putBoolean("is_elder_mode_window", true);
            if (isScreenSaver) {
                featureBundle.putSerializable("player_ad_scene", PlayerScene.ELDERMODE_WINDOW_TRAILER);
            }
            return bundle;
        }
        LogUtils.e(logTag, "playData is null");
        return null;
    }

    /**
     * Returns true for result codes 1, 10, 22, 13 and 12, and false for every other value,
     * including the default 0. Logging happens only in debug builds.
     */
    private boolean needReplayPlayer(int resultCode) {
        if (resultCode == 1) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "needReplayPlayer:true resultCode == 1");
            }
            return true;
        } else if (resultCode == 10) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "needReplayPlayer:true resultCode == LoginConstant.LOGIN_FAVOURTE_RESULT_CODE");
            }
            return true;
        } else if (resultCode == 22) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "needReplayPlayer:true resultCode == LoginConstant.LOGIN_BITSTREAM_RESULT_SUCCESS_CODE");
            }
            return true;
        } else if (resultCode == 13) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "needReplayPlayer:true resultCode == LoginConstant.LOGIN_SECOND_DAY_GIFT_RESULT_CODE");
            }
            return true;
        } else if (resultCode == 12) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "needReplayPlayer:true resultCode == LoginConstant.LOGIN_SECOND_DAY_GIFT_RESULT_CODE");
            }
            return true;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "needReplayPlayer:false");
        }
        return false;
    }

    /**
     * The album is final so that the Runnable passed to JM.postAsync can capture it. A null album
     * is logged and skipped by saveLastWatchProgram.
     */
    private void saveLastWatchAlbum(final Album album) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LastWatchProgramUtils.saveLastWatchProgram(album);
            }
        });
    }

    public boolean isPlayerSleeping() {
        return player != null && player.isSleeping();
    }

    /**
     * Checks the locally tracked status rather than asking the player, so it turns true only after
     * onAdStarted, onVideoStarted or onVideoSwitched.
     */
    public boolean isPlaying3() {
        LogUtils.d(logTag, "isPlaying(), mPlayerStatus = ", this.playStatus);
        return player != null && this.playStatus == PlayStatus.PLAYING;
    }

    public boolean isStarted2() {
        LogUtils.d(logTag, "isStarted(), mPlayerStatus = ", this.playStatus);
        return player != null && this.playStatus == PlayStatus.STARTED;
    }

    /**
     * 窗口是否处于播放或准备播放状态
     *
     * @return true：处于播放或准备播放状态
     */
    public boolean isStartedOrPlaying2() {
        LogUtils.d(logTag, "isStartedOrPlaying(), mPlayerStatus = ", this.playStatus);
        // True from startPlay2 or resumePlayer until a callback or a stop moves the status
        // elsewhere.
        return isStarted2() || isPlaying3();
    }

    /**
     * 非小窗模式下把按键事件交给播放器处理
     * @param keyEvent 按钮事件
     * @return true: 播放器处理了按键；false：没有处理按键
     */
    public boolean handleKeyEvent(final KeyEvent keyEvent) {
        LogUtils.i(logTag, "onKeyEvent() keycode=", keyEvent.getKeyCode());
        // In windowed mode keys are never passed to the player, and false lets the caller handle
        // them.
        if (player != null && screenMode != ScreenMode.WINDOWED) {
            boolean handleKey = player.handleKeyEvent(keyEvent);
            LogUtils.i(logTag, "video player handle key event result ", handleKey);
            return handleKey;
        }
        return false;
    }

    public void pausePlayer() {
        // The status becomes PAUSED even when no player exists.
        playStatus = PlayStatus.PAUSED;
        if (player == null) {
            return;
        }
        // The player is released only when the container has child views. The player field is
        // kept, so resumePlayer can still call replay on it.
        if (playContainer.getChildCount() > 0) {
            LogUtils.i(logTag, "player paused,player is playing = ", player.isPlaying(),
                              ",shouldHidePlayViewWhenStop = ", shouldHidePlayViewWhenStop);
            if (playContainer != null && shouldHidePlayViewWhenStop) {
                playContainer.setVisibility(View.GONE);
            }
            player.release();
        }
    }

    void resumePlayer() {
        // The status becomes STARTED even when there is no player to replay.
        playStatus = PlayStatus.STARTED;
        if (player != null) {
            player.replay();
        }
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void sleepPlayer() {
        if (player != null) {
            player.sleep();
        }
    }

    public void startPlay2(TimeSharingPlayData playData, ScreenMode screenMode) {
        if (playData == null) {
            LogUtils.e(logTag, "startPlay: playData is null");
            return;
        }
        LogUtils.i(logTag, "startPlay() playData: ", playData);
        // The container is made visible first, because pausePlayer may have set it to GONE.
        playContainer.setVisibility(View.VISIBLE);
        player = createPlayer(playData);
        if (player == null) {
            LogUtils.e(logTag, "videoPlayer is null");
            return;
        }
        // Switches the new player to full screen when asked. The screenMode field follows only
        // once onScreenModeSwitched reports the change.
        if (ScreenMode.FULLSCREEN == screenMode) {
            player.changeScreenMode(ScreenMode.FULLSCREEN);
        }
        playStatus = PlayStatus.STARTED;
        // The album is saved as soon as playback is requested, before the player confirms it has
        // started.
        saveLastWatchAlbum(playData.getAlbum());
        LogUtils.d(logTag, "startPlay::screenMode = ", screenMode);
        if (ScreenMode.FULLSCREEN == screenMode) {
            // Announces the requested screen mode on the data bus, whether or not the player has
            // switched yet.
            ExtendDataBus.getInstance().postValue(new LiveScreenModeHolder(OprLiveScreenMode.FULLSCREEN));
        } else {
            ExtendDataBus.getInstance().postValue(new LiveScreenModeHolder(OprLiveScreenMode.WINDOWED));
        }
    }

    public void stopPlay(boolean forceRemove) {
        LogUtils.i(logTag, "stop player shouldHidePlayViewWhenStop = ", shouldHidePlayViewWhenStop);
        // The status becomes STOPPED even without a player.
        playStatus = PlayStatus.STOPPED;
        if (player != null) {
            // Views are removed only in windowed mode or when forceRemove is set. After that the
            // player is released and cleared, so later calls see no player.
            if (shouldHidePlayViewWhenStop || forceRemove) {
                playContainer.removeAllViews();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void onAdEnd(boolean b, int i) {
        LogUtils.i(logTag, "onAdEnd");
    }

    @Override
    public void onAdStarted(IVideo iVideo, boolean b) {
        LogUtils.i(logTag, "onAdStarted");
        // An ad start counts as PLAYING for isPlaying3.
        playStatus = PlayStatus.PLAYING;
        if (callback != null) {
            callback.onAdStarted();
        }
    }

    @Override
    public boolean onError(IVideo iVideo, ISdkError iSdkError) {
        LogUtils.e(logTag, "onError: video=", iVideo, ", error=", iSdkError);
        // In full screen the presenter's onNormal is called before onError. Both run only when the
        // player reports an error.
        if (ScreenMode.FULLSCREEN == screenMode && callback != null) {
            callback.onNormal();
        }
        playStatus = PlayStatus.ERROR;
        if (callback != null) {
            callback.onError();
        }
        return false;
    }

    @Override
    public void onPlaybackFinished() {
        LogUtils.i(logTag, "onPlaybackFinished");
        // When playback finishes the status goes back to IDLE, not STOPPED.
        playStatus = PlayStatus.IDLE;
        if (callback != null) {
            callback.onPlaybackFinished();
        }
    }

    @Override
    public void onRelease() {
        // A release that starts inside the player always removes the container views, whatever the
        // screen mode.
        stopPlay(true);
    }

    @Override
    public void onScreenModeSwitched(ScreenMode screenMode) {
        LogUtils.i(logTag, "---onScreenModeSwitched() newMode=", screenMode);
        // Only WINDOWED sets the flag to true. Every other mode keeps the views in place when
        // stopping.
        if (screenMode == ScreenMode.WINDOWED) {
            shouldHidePlayViewWhenStop = true;
        } else {
            shouldHidePlayViewWhenStop = false;
        }
        this.screenMode = screenMode;
        if (callback != null) {
            callback.setScreenMode(screenMode);
        }
        if (ScreenMode.FULLSCREEN == this.screenMode) {
            ExtendDataBus.getInstance().postValue(new LiveScreenModeHolder(OprLiveScreenMode.FULLSCREEN));
        } else {
            ExtendDataBus.getInstance().postValue(new LiveScreenModeHolder(OprLiveScreenMode.WINDOWED));
        }
    }

    @Override
    public void onStartRending(IVideo iVideo) {
        LogUtils.i(logTag, "onStartRending");
        if (callback != null) {
            callback.onStartRendering();
        }
    }

    @Override
    public void onVideoCompleted(IVideo iVideo) {
    }

    @Override
    public void onVideoStarted(IVideo iVideo) {
        LogUtils.i(logTag, "onVideoStarted: video=", iVideo);
        playStatus = PlayStatus.PLAYING;
        if (callback != null) {
            callback.onVideoStarted(iVideo);
        }
        // Saves the album of the video that actually started, so the stored record follows the
        // player as it moves on.
        saveLastWatchAlbum(iVideo.getAlbum());
    }

    @Override
    public void onVideoSwitched(IVideo iVideo, boolean b, VideoSource videoSource, VideoSource videoSource1) {
        LogUtils.i(logTag, "onVideoSwitched: album=", iVideo.getAlbum(), ", video kind=", iVideo.getKind());
        LogUtils.i(logTag, "onVideoSwitched: video.getAlbum()=", iVideo.getAlbum());
        playStatus = PlayStatus.PLAYING;
        if (callback != null) {
            callback.onVideoChanged(iVideo);
        }
        // Saving again on each switch keeps the last-watched record in line with the video now
        // playing.
        saveLastWatchAlbum(iVideo.getAlbum());
    }

    public void switchToFullScreen() {
        if (player != null) {
            player.changeScreenMode(ScreenMode.FULLSCREEN);
        }
    }

    public void switchToWindowed() {
        if (player != null) {
            player.changeScreenMode(ScreenMode.WINDOWED);
        }
    }

    /**
     * 重新播放或呼醒暂停播放
     * @return true:已重新播放或呼醒暂停播放，false: 未重新播放或未呼醒暂停播放
     */
    public boolean wakeupPlayer() {
        // The checks run in order. First, a replay-worthy resultCode notifies rights and replays.
        // Next, a sleeping player is woken, and a paused one resumes through onUserPlay. Any other
        // state releases the player and returns false. For example, with resultCode 10 and a
        // sleeping player, the replay path wins and wakeUp is not called.
        if (player == null) {
            LogUtils.e(logTag, "wakeupPlayer, player is released already.");
            return false;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "wakeupPlayer, mPlayer.isSleeping()=",
                    isPlayerSleeping(), ", isPaused=", player.isPaused(), ", resultCode=", resultCode);
        }
        if (needReplayPlayer(resultCode)) {
            player.notifyUserRightsChanged();
            player.replay();
            return true;
        }
        if (isPlayerSleeping()) {
            player.wakeUp();
            return true;
        } else if (player.isPaused()) {
            player.onUserPlay();
            return true;
        } else {
            player.release();
        }
        // Only the release branch reaches this point. It marks the status STOPPED but leaves the
        // player field set.
        playStatus = PlayStatus.STOPPED;
        return false;
    }

}

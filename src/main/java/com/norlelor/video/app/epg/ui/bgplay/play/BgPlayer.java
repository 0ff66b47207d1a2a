/*
 * Drives background-card video playback. According to the play action from BgPlayConfigPolicy, it
 * creates a player (loading the player plugin first if needed) and switches videos, or, in poster
 * mode, only times an advance. Player callbacks come in through BgOnPlayerStateListener as
 * BgPlayerEventListener calls. Each one is matched against currentAlbum by tvQid, so callbacks for
 * a video that is no longer current are ignored. playState links the asynchronous steps: creation
 * aborts once it is no longer STARTED, and start callbacks release or pause the player when a stop
 * or pause came in meanwhile. Moving to the next item is published through BgPlayerStateSender
 * rather than done here.
 */
package com.norlelor.video.app.epg.ui.bgplay.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.ui.bgplay.BgPlayConfigPolicy;
import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayDataModel;
import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayItemData;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventCode;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventFactory;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.BgPlayEventObserver;
import com.norlelor.video.app.epg.ui.bgplay.l.EventPublisher;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayPingBackUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.PingbackBizType;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class BgPlayer implements BgPlayEventObserver, BgPlayerEventListener {
    /**
     * Used both to pick the player generator and as the "videoType" bundle entry.
     */
    public static final SourceType SOURCE_TYPE = SourceType.BACKGROUND_CARD;
    /**
     * Main-thread handler that holds at most one pending auto-advance task. scheduleAutoPlayNext
     * clears it before posting, and pause, stopPlayback and switchVideo clear it as well.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Supplies the item list, the playing and next positions, and the pingback map.
     * autoPlayNextVideo and update use it without a null check.
     */
    BgPlayDataModel dataModel;
    private BgPlayConfigPolicy playModeConfig;
    private Context context;
    private FrameLayout playerContainer;
    private String logTag = "BgPlayer";
    /**
     * Null until initPlayer creates a player, and set back to null by releasePlayer. Several
     * callbacks do nothing while it is null.
     */
    IGalaVideoPlayer galaVideoPlayer;
    /**
     * IDLE after construction. STARTED once a start or switch is requested. PLAYING after creation
     * or a matching player callback. PAUSED and STOPPED come from pause and stop. ERROR and
     * COMPLETED come from player callbacks.
     */
    private PlayState playState;
    /**
     * 保存当前正在播放的视频
     */
    Album currentAlbum;
    private final BgPlayerStateSender stateSender;

    public BgPlayer() {
        // The tag is built per instance, so log lines from different BgPlayer objects can be told
        // apart.
        this.logTag = LogRecordUtils.buildLogTag(this, "BgPlayer");
        LogUtils.i(this.logTag, "create BgPlayer");
        this.playState = PlayState.IDLE;
        stateSender = new BgPlayerStateSender();
    }

    public void setPlayModeConfig(BgPlayConfigPolicy playModeConfig) {
        this.playModeConfig = playModeConfig;
    }

    public void setPlayerContainer(FrameLayout playerContainer) {
        this.playerContainer = playerContainer;
    }

    public void setContext2(Context context) {
        this.context = context;
    }

    public void setDataModel(@NonNull BgPlayDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setStatePublisher(EventPublisher publisher) {
        stateSender.setPublisher(publisher);
    }

    /**
     * Poster mode does not touch the player. It only restarts the 5 s timer, so the poster
     * sequence keeps advancing.
     */
    public void selectVideo(int newPlayPos) {
        switch (playModeConfig.getPlayAction()) {
            case PLAY_ALL_VIDEOS:
            case PLAY_CURRENT_VIDEO:
                switchVideo(newPlayPos);
                break;
            case SHOW_ALL_POSTERS:
                scheduleAutoPlayNext();
                break;
            case STOP_PLAY:
                // nothing to do
                break;
        }
    }

    /**
     * Always returns true, claiming the error for the player, even when there is no player or the
     * album is stale. A matching error waits 5 s before advancing, whereas a completion advances
     * at once.
     */
    @Override
    public boolean onError(Album playerBackAlbum, String msg) {
        LogUtils.e(logTag, "onError：", msg, ", playerBackAlbum = ", getAlbumName(playerBackAlbum));
        if (null == galaVideoPlayer) {
            LogUtils.d(logTag, "onError: galaVideoPlayer is null");
            return true;
        }

        if (isSameAlbum(currentAlbum, playerBackAlbum)) {
            this.playState = PlayState.ERROR;
            // 自动播放下一个
            scheduleAutoPlayNext();
        } else {
            LogUtils.d(logTag, "onError: play album changed,  curPlayAlbum= ",getAlbumName(currentAlbum) ,", video=", getAlbumName(playerBackAlbum));
        }

        return true;
    }

    @Override
    public void onVideoSwitched(Album playerBackAlbum) {
        LogUtils.i(logTag, "onVideoSwitched: playerBackAlbum = ", getAlbumName(playerBackAlbum), ", curState=", playState);
        setPlayingStatus(playerBackAlbum);
    }

    @Override
    public void onVideoStarted(Album playerBackAlbum) {
        LogUtils.i(logTag, "onVideoStarted: playerBackAlbum = ", getAlbumName(playerBackAlbum), ", curState=", playState);
        setPlayingStatus(playerBackAlbum);
    }

    /**
     * The interrupt check comes first. For example, if pause() ran while the state was still
     * STARTED, the state is PAUSED here, so the player that just started is paused instead of
     * being marked PLAYING.
     */
    private void setPlayingStatus(Album playerBackAlbum) {
        if (interruptPlayIfNeeded()) {
            return;
        }
        if (isSameAlbum(currentAlbum, playerBackAlbum)) {
            this.playState = PlayState.PLAYING;
        } else {
            LogUtils.i(logTag, "setPlayingStatus: video changed: current video =", getAlbumName(currentAlbum), ", playerBackAlbum =", getAlbumName(playerBackAlbum));
        }
    }

    /**
     * playState becomes COMPLETED only after the null check, so it does not change when there is
     * no player.
     */
    @Override
    public void onVideoCompleted(Album playerBackAlbum) {
        LogUtils.i(logTag, "onVideoCompleted: playerBackAlbum = ", getAlbumName(playerBackAlbum));
        if (null == galaVideoPlayer) {
            LogUtils.d(logTag, "onVideoCompleted: galaVideoPlayer is null");
            return;
        }
        this.playState = PlayState.COMPLETED;

        // The advance happens at once here, unlike the 5 s delay after an error. A completion for
        // another album only logs.
        if (isSameAlbum(currentAlbum, playerBackAlbum)) {
            autoPlayNextVideo();
        } else {
            LogUtils.d(logTag, "onVideoCompleted: play album changed,  curPlayAlbum= ",getAlbumName(currentAlbum) ,", video=",playerBackAlbum.name);
        }
    }

    @Override
    public void onStartRendering(Album playerBackAlbum) {
        LogUtils.i(logTag, "onStartRending: playerBackAlbum = ", getAlbumName(playerBackAlbum), ", curState=", playState);
        onReceiveFirstFrame(playerBackAlbum);
    }

    /**
     * Subscribes only to DATA_ADD_ITEMS, the one event type update acts on.
     */
    @Override
    public List<BgPlayEventType> getInterestingType() {
        List<BgPlayEventType> typeList = new ArrayList<>(1);
        typeList.add(BgPlayEventType.DATA_ADD_ITEMS);
        return typeList;
    }

    /**
     * Any pending advance is removed first, so repeated calls restart the 5000 ms wait instead of
     * queueing several. For example, errors at t=0 s and t=2 s lead to a single advance at t=7 s.
     */
    public void scheduleAutoPlayNext() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayNextVideo();
            }
        }, 5000);
    }

    /**
     * The pending advance is cancelled first, so the timer cannot switch away from a paused video.
     */
    public void pause() {
        LogUtils.i(logTag, "doPause");
        handler.removeCallbacksAndMessages(null);
        doPause();
    }

    /**
     * targetPos is only logged. The index actually played comes from
     * dataModel.getPlayingPosition() in initPlayer. Nothing happens until both setContext2 and
     * setPlayerContainer have supplied values.
     */
    public void startPlayback(int targetPos) {
        LogUtils.d(logTag, "doStart playPos=", targetPos);
        if (this.context == null || this.playerContainer == null) {
            LogUtils.d(logTag, "doStart: context or playerContainer is null, playPos=", targetPos);
            return;
        }

        switch (playModeConfig.getPlayAction()) {
            case PLAY_ALL_VIDEOS:
            case PLAY_CURRENT_VIDEO:
                startPlayer(this.context, this.playerContainer);
                break;
            case SHOW_ALL_POSTERS:
                scheduleAutoPlayNext();
                break;
            case STOP_PLAY:
                //nothing to do
                break;
        }
    }

    public void stopPlayback() {
        LogUtils.i(logTag, "doStop");
        // Cancel the timer before releasing, so a queued advance cannot restart playback after the
        // stop.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        // Code 1 goes out on the bus after every stop. sendFirstFrameState posts code 0 on the
        // same bus.
        ExtendDataBus.getInstance().postValue(new BgPlayEventCode(1));
    }

    /**
     * Returns 0 while no player exists. The same holds for getDuration.
     */
    public int getCurrentPosition() {
        return galaVideoPlayer != null ? galaVideoPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return galaVideoPlayer != null ? galaVideoPlayer.getDuration() : 0;
    }

    public PlayState getPlayState() {
        return this.playState;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof BgPlayEvent) {
            BgPlayEvent event = (BgPlayEvent) arg;
            switch (event.eventType) {
                case DATA_ADD_ITEMS:
                    if (galaVideoPlayer != null) {
                        // New items go into the live player at consecutive indexes from
                        // startIndex. For example, startIndex 4 with three videos inserts them at
                        // 4, 5 and 6.
                        int startIndex = BgPlayEventFactory.getStartIndex(event);
                        int endIndex = BgPlayEventFactory.getEndIndex(event);
                        List<IVideo> dataList = dataModel.getIVideoList(startIndex, endIndex);
                        for (IVideo video : dataList) {
                            galaVideoPlayer.insertVideo(startIndex, video);
                            LogUtils.d(logTag, "insertVideo: name = ", video.getShortName(), ", index=", startIndex);
                            startIndex++;
                        }
                        LogUtils.d(logTag, "update pingback map, size=", dataModel.getPlayerPingBackMap().size());
                        // 视频列表发生变化，需要更新到player
                        galaVideoPlayer.notifyPlayerEvent(3, new HashMap<>(dataModel.getPlayerPingBackMap()));
                    } else {
                        // Without a player nothing is inserted. A player created later still gets
                        // the whole list, because initPlayer reads every item from the model.
                        LogUtils.e(logTag, "On receive add data event, bgPlayAdapter is null");
                    }
                    break;
                default:
                    LogUtils.w(logTag, "receive invalid event, type=", event.eventType);
                    break;
            }
        }
    }

    /**
     * STARTED counts here even though the player may not exist yet, for example while the plugin
     * is still loading.
     */
    public boolean isPlayingOrStarted() {
        return PlayState.STARTED == this.playState || PlayState.PLAYING == this.playState;
    }

    public boolean isPlaying() {
        return PlayState.PLAYING == this.playState;
    }

    public enum PlayState {
        IDLE,
        STARTED,
        PLAYING,
        PAUSED,
        STOPPED,
        ERROR,
        COMPLETED
    }

    /**
     * The pause time is measured only around an actual pause call.
     */
    private void doPause() {
        if (null != galaVideoPlayer) {
            if (galaVideoPlayer.isPlaying()) {
                stateSender.markPauseStart();
                galaVideoPlayer.pause();
                stateSender.logPauseTime();
                LogUtils.d(logTag, "doPause --> galaVideoPlayer.pause(), isPaused=", galaVideoPlayer.isPaused());
            }
        } else {
            LogUtils.i(logTag, "doPause galaVideoPlayer is null");
        }
        // PAUSED is set even when there is no player or it was not playing. A later start or
        // first-frame callback then pauses the player through interruptPlayIfNeeded.
        this.playState = PlayState.PAUSED;
    }

    private void initPlayer(Context context, FrameLayout container) {
        // Returns without creating a player, so galaVideoPlayer stays null and createPlayer leaves
        // the state at STARTED.
        if (dataModel == null || dataModel.isEmptyVideoList()) {
            LogUtils.e(logTag, "initPlayer: bgPlayVideoList is empty");
            return;
        }
        LogUtils.i(logTag, "initPlayer: current playing index =", dataModel.getPlayingPosition());
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType", SOURCE_TYPE);

        PlayParams playParams = new PlayParams();
        List<BgPlayItemData> bgPlayList = dataModel.getItemDataList();
        // One IVideo is built for every item, so list indexes match the model's item positions.
        List<IVideo> videoList = new ArrayList<>(bgPlayList.size());
        for (BgPlayItemData item : bgPlayList) {
            videoList.add(item.createVideoItem2());
        }
        playParams.continueVideoList = videoList;
        int curPlayingIndex = dataModel.getPlayingPosition();
        playParams.playIndex = curPlayingIndex;
        LogUtils.i(logTag, "initPlayer: set play index =", curPlayingIndex);
        // getPlayingPosition must be a valid index into this list. currentAlbum is set before
        // creation so the first callbacks match it.
        this.currentAlbum = videoList.get(curPlayingIndex).getAlbum();
        // 设置播放列表
        bundle.putSerializable("play_list_info", playParams);
        bundle.putSerializable("playlocation", "backgroundplay");
        // 对每个视频的统一打点
        bundle.putSerializable("from", "BIbackground_trailer");
        bundle.putSerializable("pingbackBizType", PingbackBizType.REPLACE_EXT1_FOR_VV);
        bundle.putString("tab_source", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        // 设置扩展字段包含单个视频的打点数据
        bundle.putSerializable("itemplay_video_ext1_list", dataModel.getPlayerPingBackMap());

        Bundle playerFeatureConfig = new Bundle();
        playerFeatureConfig.putInt("user_stream_definition", 5);
        playerFeatureConfig.putBoolean("support_history_record", false);
        // With the player's own auto-next turned off, advancing to the next item happens only
        // through onVideoCompleted and autoPlayNextVideo.
        playerFeatureConfig.putBoolean("enable_auto_play_next", false);
        bundle.putBundle("player_feature_config", playerFeatureConfig);

        //设置播放窗口参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PlayerWindowParams windowParams = new PlayerWindowParams(ScreenMode.FULLSCREEN, layoutParams);
        //数据云媒体资源，是否能使用窗口模式
        windowParams.setSupportWindowMode(true);

        // State is checked again right before creating the player. A stop or pause leaves the
        // player uncreated.
        if (PlayState.STARTED != this.playState) {
            LogUtils.i(logTag, "createAndStartGalaPlayer: play state changed: state=", this.playState);
            return;
        }

        // The creation time is measured only around the generator call below.
        BgPlayTimeRecorder.markPlayerCreateStart();
        //create player
        galaVideoPlayer = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(SOURCE_TYPE)
                .setContext(context)
                .setViewGroup(container)
                .setBundle(bundle)
                .setOnPlayerStateChangedListener(new BgOnPlayerStateListener(this))
                .setPlayerWindowParams(windowParams)
                .setWindowZoomRatio(new WindowZoomRatio(true, 0.54f))
                .create();
        BgPlayTimeRecorder.logPlayerCreateTime();

        LogUtils.i(logTag, "initPlayer: end, curPlayingIndex =", curPlayingIndex);
    }

    /**
     * Without a container, the method returns before changing playState.
     */
    private void startPlayer(Context context, FrameLayout containerView) {
        // 如果容器为空不能playInfo
        if (containerView == null) {
            LogUtils.e(logTag, "playerContainer is empty");
            return;
        }

        // STARTED is set before the plugin load, which may be asynchronous. A pause or stop during
        // the load changes the state, and createPlayer then aborts.
        this.playState = PlayState.STARTED;

        BgPlayTimeRecorder.markPluginLoadStart();
        IPlayerProvider playerProvider = GetInterfaceTools.getPlayerProvider();
        if (playerProvider.isPlayerAlready()) {
            createPlayer(context, containerView);
        } else {
            LogUtils.i(logTag, "doStart: load player plugin");
            // If loading is cancelled, no player is created and the state stays STARTED.
            playerProvider.initialize(context, new IPlayerProvider.OnStateChangedListener() {
                @Override
                public void onCanceled() {
                    LogUtils.d(logTag, "doStart: load player plugin onCanceled");
                }

                @Override
                public void onLoading() {
                    LogUtils.d(logTag, "doStart: load player plugin onLoading");
                }

                @Override
                public void onSuccess() {
                    LogUtils.d(logTag, "doStart: load player plugin onSuccess");
                    createPlayer(context, containerView);
                }
            }, false);
        }
    }

    private void autoPlayNextVideo() {
        // A negative position means there is no next item, and nothing is published.
        int nextPlayPos = dataModel.getNexPlayPosition();
        if (nextPlayPos >= 0) {
            switch (playModeConfig.getPlayAction()) {
                case PLAY_ALL_VIDEOS:
                case SHOW_ALL_POSTERS:
                    BgPlayPingBackUtils.enabled = true;
                    // Asks for a high-priority switch from the current to the next position,
                    // tagged "AUTO_PLAY_NEXT". Pingbacks are turned on for it.
                    stateSender.sendSwitchVideo(dataModel.getPlayingPosition(), nextPlayPos, "AUTO_PLAY_NEXT");
                    break;
                case PLAY_CURRENT_VIDEO:
                case STOP_PLAY:
                    // Pingbacks are turned off, and the current item's poster is requested instead
                    // of a switch.
                    BgPlayPingBackUtils.enabled = false;
                    stateSender.sendShowAlbumPoster(dataModel.getPlayingPosition());
                    break;
            }
        } else {
            LogUtils.e(logTag, "autoPlayNextVideo: invalid nextPlayPos =", nextPlayPos);
        }
    }

    private void switchVideo(int newPlayPos) {
        // A manual switch cancels any pending auto-advance, so the timer cannot skip the chosen
        // video.
        handler.removeCallbacksAndMessages(null);
        if (this.galaVideoPlayer != null) {
            BgPlayItemData item = this.dataModel.getItemData(newPlayPos);
            if (item != null) {
                // currentAlbum is updated before the switch, so callbacks for the old video no
                // longer match.
                this.currentAlbum = item.getAlbum();
                if (this.currentAlbum != null && !TextUtils.isEmpty(this.currentAlbum.tvQid)) {
                    LogUtils.i(logTag, "switchVideo: newPlayPos=", newPlayPos, ", name = ", getAlbumName(currentAlbum));
                    this.playState = PlayState.STARTED;
                    galaVideoPlayer.switchVideo(item.createVideoItem2());
                } else {
                    LogUtils.e(logTag, "invalid album, auto play next video", ", newPlayPos=", newPlayPos);
                    // An item without a tvQid is skipped after the 5 s delay, as with a playback
                    // error.
                    scheduleAutoPlayNext();
                }
            } else {
                // For a position with no item, the method only logs. Nothing is rescheduled, so no
                // automatic advance follows.
                LogUtils.e(logTag, "switchVideo failed: list size=", this.dataModel.getVideoListSize(), ", newPlayPos=", newPlayPos);
            }
        } else {
            LogUtils.w(logTag, "switchVideo: player is null");
            // With no player, the switch becomes a fresh start. After stopPlayback (STOPPED), the
            // switch is refused so a stopped player stays down.
            if (PlayState.STOPPED != this.playState) {
                startPlayback(newPlayPos);
            } else {
                LogUtils.e(logTag, "switchVideo failed: curState is STOPPED");
            }
        }
    }

    /**
     * Returns "" for a null album, and otherwise the sub name, falling back to the sub TV name
     * when the sub name is empty. In this class it is used only in log messages.
     */
    public static String getAlbumName(Album album) {
        if (album == null) {
            return "";
        }
        String name = album.getAlbumSubName();
        return TextUtils.isEmpty(name) ? album.getAlbumSubTvName() : name;
    }

    private void createPlayer(Context context, FrameLayout containerView) {
        // When the plugin was already loaded, this logs only the short time since
        // markPluginLoadStart.
        BgPlayTimeRecorder.logPluginLoadTime();
        if (PlayState.STARTED != this.playState) {
            LogUtils.i(logTag, "initPlayer: play state changed: state=", this.playState);
            return;
        }
        initPlayer(context, containerView);
        // Set to PLAYING only when initPlayer created a player.
        if (galaVideoPlayer != null) {
            this.playState = PlayState.PLAYING;
        }
    }

    /**
     * Returns true when a callback must not mark the video as PLAYING. A stop or pause requested
     * earlier is applied now that the player reports activity.
     */
    private boolean interruptPlayIfNeeded() {
        if (PlayState.STOPPED == this.playState) {
            LogUtils.i(logTag, "isInterruptPlay: stopPlay");
            releasePlayer();
            return true;
        } else if (PlayState.PAUSED == this.playState) {
            LogUtils.i(logTag, "isInterruptPlay: pausePlay");
            doPause();
            return true;
        }
        return false;
    }

    private void releasePlayer() {
        // STOPPED is set first, even when there is no player. A creation still pending then
        // aborts, and switchVideo refuses to restart.
        this.playState = PlayState.STOPPED;

        if (galaVideoPlayer != null) {
            galaVideoPlayer.release();
            LogUtils.i(logTag, "doStop --> galaVideoPlayer.release()");
            galaVideoPlayer = null;
        } else {
            LogUtils.i(logTag, "doStop galaVideoPlayer is null");
        }
    }

    private void onReceiveFirstFrame(Album playerBackAlbum) {
        if (null == galaVideoPlayer) {
            LogUtils.d(logTag, "onReceiveFirstFrameCallback: galaVideoPlayer is null");
            return;
        }

        if (interruptPlayIfNeeded()) {
            return;
        }

        // For the current album only, the state becomes PLAYING and the first-frame event carries
        // the model's playing position.
        if (isSameAlbum(currentAlbum, playerBackAlbum)) {
            this.playState = PlayState.PLAYING;
            stateSender.sendFirstFrameState(dataModel.getPlayingPosition());
        } else {
            LogUtils.d(logTag, "onReceiveFirstFrameCallback: play album changed,  curPlayAlbum= ",getAlbumName(currentAlbum) ,", playerBackAlbum=",getAlbumName(playerBackAlbum));
        }
    }

    /**
     * False if either album is null. TextUtils.equals treats two null tvQid values as equal, so
     * two albums without a tvQid count as the same.
     */
    public boolean isSameAlbum(Album albumA, Album albumB) {
        return  albumA != null && albumB != null
                && TextUtils.equals(albumA.tvQid, albumB.tvQid);
    }
}

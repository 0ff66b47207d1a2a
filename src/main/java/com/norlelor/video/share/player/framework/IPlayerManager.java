package com.norlelor.video.share.player.framework;

import android.support.annotation.NonNull;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;

import java.util.List;

/**
 * Player control interface exposed to overlays. Calls that return ISwitchBitStreamInfo report the
 * result of a switch, and callers should read that result instead of assuming the switch happened.
 */
public interface IPlayerManager {

    /**
     * <p>start play the current album which was loaded by next/prev/switchPlayList/switchVideo/...<p/>
     */
    void start();

    /**
     * <p>pause the album.</p>
     */
    void pause();

    /**
     * <p>stop the player.</p>
     */
    void stop(@NonNull String reason);

    /**
     * <p>set the stop mode.<p/>
     * @param videoStopMode the stop mode
     */
    void setVideoStopMode(int videoStopMode);

    /**
     * <p>get current stop mode.<p/>
     * @return current stop mode
     */
    int getVideoStopMode();

    /**
     * <p>sleep the player, typically when an activity call onPause.</p>
     */
    void sleep();

    /**
     * <p>wakeup the player, typically when an activity call onResume.</p>
     */
    void wakeup();

    /**
     * <p>switch to specified bitstream.</p>
     * @param currentBitstream the specified bitstream {@link BitStream}
     * @return the result of switch bitstream {@link ISwitchBitStreamInfo}
     */
    ISwitchBitStreamInfo switchBitStream(BitStream currentBitstream);

    /**
     * <p>switch to specified bitstream level ID</P>
     * @param bitStreamLevel the specified bitstream level ID
     * @return the result of switch bitstream {@link ISwitchBitStreamInfo}
     */
    ISwitchBitStreamInfo switchBitStream(int bitStreamLevel);

    /**
     * Turns mixed view-scene playback on or off. It returns the switch result in the same way as
     * switchViewScene.
     */
    public ISwitchBitStreamInfo switchViewSceneMix(boolean isMixViewEnable);
    /**
     * <p>switch to specified View Scene.</p>
     * @param viewScene the specified view scene
     * @return the result of switch view scene {@link ISwitchBitStreamInfo}
     */
    ISwitchBitStreamInfo switchViewScene(int viewScene);

    /**
     * <p>switch to insert</p>
     * @param insert the entity of insert
     */
    void switchInsert(IVideo insert);

    /**
     * <p>switch to specified language if the album has multi language</p>
     * @param languageId the specified language id
     * @return the result of switch language {@link ISwitchBitStreamInfo}
     */
    ISwitchBitStreamInfo switchLanguage(String languageId);

    /**
     * <p>ffwd or rew the album to the specified position.</p>
     * @param time the specifed seek position
     */
    void seekTo(long time);

    /**
     * <p>set adaptive feature enable or disable.</p>
     * @param isEnable if true, the adaptive feature enable
     *                 if false, the adaptive feature disable
     */
    void setEnableAdaptiveBitStream(boolean isEnable);

    /**
     * 获取当前分辨率
     * @return int
     */
    int getRate();

    /**
     * 设置播放分辨率
     * @param rate rate
     * @return null or IPlayRateInfo
     */
    IPlayRateInfo setRate(int rate);

    /**
     * <p>get current play position.</p>
     * @return current play position
     */
    int getCurrentPosition();

    /**
     * <p>get current video's duration</p>
     * @return current video's duration
     */
    int getDuration();

    /**
     * <p>stop play position when player goto sleep, or stop</p>
     * @return stopped play position
     */
    int getStoppedPosition();

    /**
     * <p>get current player status.</p>
     * @return current player status.
     */
    PlayerStatus getStatus();

    /**
     * <p>get current bitstream level list</p>
     * @return the current bitstream level list {@link ILevelBitStream}
     */
    List<ILevelBitStream> getLevelBitStreamList();

    /***
     * <p>get current bitstream level</p>
     * @return  the current bitstream level {@link ILevelBitStream}
     */
    ILevelBitStream getCurrentLevelBitStream();

    /***
     * <p>get current language list</p>
     * @return the current language list {@link ILanguage}
     */
    List<ILanguage> getLanguageList();

    /**
     * <p>get current language</p>
     * @return the current language {@link ILanguage}
     */
    ILanguage getCurrentLanguage();

     /**
     * <p>whether supports window screen</p>
     * @return if supports return true, else return false
     */
    boolean isSupportWindowScreen();

    /**
     * <p>whether supports rate switch</p>
     * @return if supports return true, else return false
     */
    boolean isSupportRate();

    /**
     * <p>switch to next album which was loaded by switchPlayList/switchVideo/..</p>
     */
    void playNext();

    /**
     * <p>switch to previous album which was loaded by switchPlayList/switchVideo/...</p>
     */
    void playPrevious();

    /**
     * <p>switch to the album which was loaded by switchPlayList/..., and the album was played</p>
     */
    void replay();


    /**
     * Selects the single star to follow. The star ids come from getJustCareStarList.
     */
    void setJustCareStarId(String starId);

    /**
     * Overload keyed by a type string. The flag turns the star-following mode on or off.
     */
    void setJustCareStarId(String type, boolean isStarJustCare);

    /**
     * Replays without using the stored playback history.
     */
    void replayWithoutHistory();

    /**
     * set skip head and tail
     *
     * @param isSkip if true, skip head and tail, else not
     */
    public void setSkipHeadAndTail(boolean isSkip);

    /**
     * <p>switch to Window/Fullscreen mode.</p>
     *
     * @param screenMode ScreenMode.WINDOW, ScreenMode.FULLSCREEN, ScreenMode.SUSPENDED
     */
    public void changeScreenMode(ScreenMode screenMode);

    /**
     * <p>get the screen mode.</p>
     *
     * @return screen mode
     */
    public ScreenMode getScreenMode();

    /**
     * Sets the video aspect ratio. The ratio is passed through as an int code.
     */
    void setVideoRatio(int ratio);

    /**
     * When isDelay is true, rendering is held back. Callers decide when it starts.
     */
    public void setDelayStartRendering(boolean isDelay);

    /**
     * SDK内部播放器模式
     *
     * @return player mode name
     */
    String getPlayerMode();

    /**
     * 外置播放器模式
     *
     * @return player type
     */
    int getPlayerType();

    /**
     * 设置结束播放事件
     *
     * @param callback 播放结束事件
     */
    void setPlayCompletedCallback(OnPlayCompletedCallback callback);

    /**
     * Skips the insert media that is currently playing.
     */
    void skipInsertMedia();

    /**
     * Returns whether the auto-play-next setting was applied. After it is set,
     * PlayerHooks.afterSetAutoPlayNext is one hook that can observe the change.
     */
    boolean setAutoPlayNext(boolean isAutoPlayNext);

    /**
     * Returns the video that is current in the player.
     */
    IVideo getVideo();

    /**
     * Returns the video that will play next. It can differ from the playlist order when an insert
     * is queued.
     */
    IVideo getNextVideo();

    /**
     * Reads back the value last applied by setAutoPlayNext.
     */
    boolean isAutoPlayNext();

    /**
     * @return 是否正在播放广告或暂停在广告
     */
    boolean isAdPlayingOrPausing();

    /**
     * Loops the current video instead of moving on. IConfigProvider also holds a
     * setSingleMovieLoop flag; the player side is this one.
     */
    void setSingleMovieLoop(boolean isLoop);

    /**
     * Reads back the value last set by setSingleMovieLoop.
     */
    boolean isSingleMovieLoop();

    /**
     * 是否处于休眠状态
     */
    boolean isSleeping();

    /**
     * 是否正在播放
     */
    boolean isPlaying();
    /**
     * 是否已暂停
     */
    boolean isPaused();
    /**
     * Replaces the whole play list from params. Compare with switchVideo, which changes only the
     * current video.
     */
    void switchPlayList(PlayParams params);

    /**
     * Switches to one video within the current play list context.
     */
    void switchVideo(IVideo video);

    /**
     * Lists the star points that setJustCareStarId can choose from.
     */
    List<IStarValuePoint> getJustCareStarList();

    /**
     * Generic entry point for SDK operations. The operation code and Parameter contents are
     * defined by the SDK.
     */
    void invokeOperation(int operation, Parameter p);

    /**
     * Returns the type of the ad now in progress. Use it together with isAdPlayingOrPausing.
     */
    int getCurrentAdType();

    /**
     * Tells the player which interactive button the user picked.
     */
    void setInteractButtonSelected(InteractButtonInfo info);

    /**
     * Selects a story line node in interactive playback.
     */
    void setStoryLineNodeSelected(StoryLineNode item);

    /**
     * Returns the active story line asynchronously through the consumer rather than as a return
     * value.
     */
    void getActiveStoryLine(DataConsumer<List<StoryLineNode>> consumer);

    /**
     * Returns the preview information for the current video.
     */
    PreviewInfo getPreviewInfo();

    /**
     * Returns the buffered amount as a percentage.
     */
    int getCachePercent();
}

package com.norlelor.video.app.player.common;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

import java.util.Map;

/**
 * Callback set for player-level changes: video switching, play state, screen mode, pingback
 * parameters, account and carousel changes, and release.
 */
public interface PlayerListener
{

	/**
     * 视频发生改变
     *
     * @param oldVideo
     *            旧视频
     * @param newVideo
     *            新视频
     */
    void onVideoChanged(IVideo oldVideo, IVideo newVideo);

    /**
     * SDK Reset
     */
    void onPlayerReset();

    /**
     * 视频切换
     * 
     * @param oldVideo
     *            旧视频
     * @param newVideo
     *            新视频
     */
    void onVideoSwitched(IVideo oldVideo, IVideo newVideo);

    /**
     * 开始播放视频
     * 
     * @param currentVideo
     *            当前要播放的视频
     */
    void onVideoStart(IVideo currentVideo);
    
    /**
     * 播放参数
     * 
     * @param oldVideo
     *            旧视频
     * @param newVideo
     *            新视频
     * @param param
     *            动态参数
     */
    void onVideoPlayParams(IVideo oldVideo, IVideo newVideo, PlayParams param);

	/**
    * 切换视频
    * @param reason 切换原因
    */
    void setSwitchVideoReason(String reason);

    /**
     * 视频加载成功
     *
     * @param video 视频
     */
    void onVideoLoaded(IVideo video);
    
    /**
     * SDK 准备数据完成
     * 
     * @param currentVideo
     *            准备播放的视频
     * @param nextVideo
     *            下一个视频
     */
    void onVideoPrepared(IVideo currentVideo, IVideo nextVideo);
    
    
    /**
     * 视频切换开始
     */
    void onVideoSwitchStart(final IVideo video);

    /**
     * 视频切换完毕
     * 
     * @param oldVideo
     *            旧视频
     * @param newVideo
     *            新视频
     */
    void onVideoSwitchStarted(IVideo oldVideo, IVideo newVideo);


    /**
     * 下一个视频发生改变
     * 
     * @param oldVideo
     *            旧视频
     * @param newVideo
     *            新视频
     */
    void onNextVideoChanged(IVideo oldVideo, IVideo newVideo);

    
    /**
     * 播放进度被改变
     * 
     * @param msec
     *            播放时间位置
     */
    void onSeekPosition(int msec);
    
    /**
     * 播放状态发生改变
     * 
     * @param isPlaying
     *            true 播放中， false 暂停
     * @param video
     *            视频
     * @param byUser
     *            是否用户主动行为
     */
    void onVideoStateChanged(boolean isPlaying, IVideo video, boolean byUser);
    
    /**
     * Seek模式改变。
     */
    void onSeekModeChanged(IEventInput.SeekMode seekMode);

    /**
     * PlayerView模式发生改变
     * 
     * @param mode
     *            播放模式
     * @param layoutParams
     *            布局信息
     * @param zoom
     *            缩放比例
     */
    void onScreenModeChanged(ScreenMode mode, ViewGroup.LayoutParams layoutParams, float zoom);
    
    /**
     * 播放器状态改变
     */
    void onPlayerStatsChanged(Map<String, String> playerStatus);

    /**
     * 切换视频算法改变
     * 
     * @param mode
     *            视频切换算法
     */
    void onPlayModeChanged(int mode);

    /**
     * Get pingback param by key
     *
     * @param key pingback params key
     * @return pingback params value
     */
    String getPlayerParam(String key);

    /**
     * Fix pingback params of the startup video
     *
     * @param newVideo
     */
    void fixStartupVideoPingbackParams(IVideo newVideo);
    
    /**
     * Add pingback param.
     * @param newPingbackParams
     */
    void onPingbackParamAdded(@NonNull String newPingbackParams);
    
    /**
     * Called when the playback source identifier changes.
     */
    void onSourceChanged(String source);
    
    /**
     * Account state changed
     * @param accountId     the account id
     * @param isLogin       login / logout
     */
    void onAccountStateChanged(@NonNull String accountId, boolean isLogin);
    
    /**
     * Key-value changed
     */
    void onKeyValueChanged(String key, String value);
    
    /**
     * Called once when the player itself is released; per-video release goes through
     * onVideoRelease.
     */
    void onRelease();

    
    /**
     * Called when the resources of a single video are released.
     */
    void onVideoRelease(IVideo video);

    /**
     * Passes an event tag; the tag must not be null.
     */
    void onEventTag(@NonNull String eventTag);

    void onFlagChanged(@NonNull String eventTag);

    /**
     * Sets a required player parameter by key; the key must not be null and the value may be null.
     */
    void setPlayerRequiredParams(@NonNull String key, String value);

    /**
     * AI program changed
     */
    void onAIProgramChanged(OnAIProgramChangeListener.Type type, IVideo video);

    /**
     * Carousel channel changed
     */
    void onCarouselChannelChanged(TVChannelCarousel tvChannelCarousel, IVideo video);
    
    
    /**
     * Called when playback has fully ended.
     */
    void onPlayEnd();

    void onStartupHint();

    void onExtraParamsChanged(Map<String, String> extraParams);

    void onVideoTagChanged(IVideo video, String videoTag);
}

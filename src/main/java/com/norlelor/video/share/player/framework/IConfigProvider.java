package com.norlelor.video.share.player.framework;

import android.os.Bundle;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;

/**
 * 获取参数配置接口
 */

public interface IConfigProvider {

    /**
     * 是否无窗口加载
     * @return true, 无窗口加载
     */
    boolean isNoWindowLoading();


    /**
     * 只看音频提示是否已显示
     * @return true, 已显示
     */
    boolean isJustLookAudioHintHasShow();

    /**
     * 设置只看音频提示是否已显示
     * @param isShow 是否显示
     */
    void setJustLookAudioHintHasShow(boolean isShow);

    /**
     * 获取播放模式类型
     * @return SourceType
     */
    SourceType getSourceType();

    /**
     * 获取首次播放的码率级别
     * @return 码率级别
     */
    int getFirstBitStreamLevel();

    /**
     * Stores the default language that getLanguageId returns. It is one id that covers both audio
     * and subtitles, so passing a subtitle-only id also changes the audio choice.
     */
    public void setLanguageId(String language);

    /**
     * 获取默认语言 (音频 + 字幕)
     * @return 默认语言
     */
    public String getLanguageId();

    /**
     * 是否支持只看音频引导
     * @return true or false
     */
    public boolean supportJustLookAudioGuideView();

    /**
     * 是否支持自动继续播放
     * @return true,支持自动播放下一部
     */
    boolean supportAutoPlayNext();

    /**
     * 是否预览模式下播放完成后继续播放下一部
     * @return true
     */
    public boolean enableAutoPlayNextWhenPreview();

    /**
     * 获取播放器特性参数
     * @return 播放器特性参数
     */
    Bundle getPlayerFeature();

    /**
     * 禁用开机自动播放
     * @return true:disable || false:enable
     */
    public boolean disableAutoStartAfterBootLoad();

    /**
     * 获取明星片播放4K设置
     * @return True
     */
    public boolean isOpen4kForSingPlay();

    /**
     * 设置明星片是否需要播放4K视频
     * @param isOpen4k flag
     */
    public void setOpen4kForSingPlay(boolean isOpen4k);

    /**
     * 获取首次播放Rate
     * @return Rate
     */
    @IPlayerConstants.PlayerRate
    public int getFirstPlayRate();

    /**
     * 是否需要跳片头广告
     * @return true
     */
    public boolean isSkipFrontAd();

    /**
     * 设置是否需要跳片头广告
     *
     * @param isSkipFrontAd 是否需要跳片头广告
     */
    public void setSkipFrontAd(boolean isSkipFrontAd);

    /**
     * 是否直播
     * @return true, 直播
     */
    public boolean isLive();

    /**
     * 单集循环
     * @return true, 单集循环
     */
    boolean isSingleMovieLoop();

    /**
     * 设置单集循环
     * @param isSingleMovieLoop 是否单集循环
     */
    void setSingleMovieLoop(boolean isSingleMovieLoop);

    /**
     * 获取播放页配置
     *
     * @return 播放页配置接口 @{@link PlayerCallback}
     */
    PlayerCallback getPlayerProfile();

    /**
     * 获取首次启动播放器默认大小
     *
     * @return 首次启动播放器默认大小
     */
    ScreenMode getInitScreenMode();

    /**
     * 设置播放器性能验证UUID
     *
     * @param uuid  播放器性能验证
     */
    void  setPerfPlayUUID(String uuid);

    /**
     * 获取播放器性能验证UUID
     *
     * @return 播放器性能验证
     */
    String getPerfPlayUUID();
}

/*
 * Declares a live video player together with a nested listener through which it reports start,
 * loading, errors, retries, pause and resume, completion, URL changes, buffering, preparation,
 * seeks and progress. Callers give it a container, a listener, a URL and a play policy, then drive
 * playback with prepare, start, pause, seekTo, stopPlay and release, and can query its state and
 * position. The interface itself fixes no call order; implementations decide what happens, for
 * example when start precedes prepare.
 */
package com.norlelor.video.app.opr.live.player;

import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.player.controller.address.PlayPolicy;

/**
 * 直播播放器
 */
public interface LivePlayer {
    /**
     * 直播播放状态监听
     */
    public interface PlayerListener {
        /**
         * 直播开始播放
         */
        void onStart();
        /**
         * 播放器缓冲加载状态变化
         */
        void onLoadingChanged(boolean isLoading);
        /**
         * 直播播放器播放出错
         */
        void onError(int what, int extra, String message);
        /**
         * 直播播放器内部消息
         */
        void onMessage(String msg);
        /**
         * 直播播放器信息事件
         */
        void onInfo(int what, int extra);
        /**
         * 直播播放出错重试
         */
        void onRetry();
        /**
         * 直播视频获取成功回调
         */
        void onVideoInfo(String pingBackType, PlayPolicy policy);
        /**
         * 直播已经暂停播放
         */
        void onPause();
        /**
         * 直播从暂停重新恢复播放
         */
        void onResume();
        /**
         * 直播播放结束
         */
        void onCompletion();
        /**
         * 直播url链接发生变化
         */
        void onUrlChanged(String url);
        /**
         * 直播播放器开始缓冲
         */
        void onBuffering();
        /**
         * 直播播放器准备完成
         */
        void onPrepared(int width, int height);
        /**
         * 播放器拖动进度条完成
         */
        void onSeekComplete();
        /**
         * 播放器进度更新
         */
        void onProgress(int msec);
    }

    /**
     * 初始化播放器
     */
    void init();

    /**
     * 判断播放器是否初始化完成
     */
    boolean isInitialized();

    /**
     * 绑定直播到容器view体系中
     */
    void attachToContainer(FrameLayout container);

    /**
     * 设置直播播放器监听
     */
    void setPlayerListener(PlayerListener playerListener);

    /**
     * 设置直播链接播放地址
     */
    void setUrl(String url, boolean isDlnaUrl);

    /**
     * 设置直播音频静音
     */
    void setMuted(boolean silence);

    /**
     * 设置直播显示模式
     */
    void setDisplayMode(int mode);

    /**
     * 设置直播窗口的布局参数
     */
    void setLayoutParams(FrameLayout.LayoutParams params);

    /**
     * 直播播放
     */
    void start();
    /**
     * 直播暂停
     */
    void pause();

    /**
     * 跳转当前的播放进度
     */
    void seekTo(int startTime);
    /**
     * 释放直播播放占用的资源
     */
    void release();
    /**
     * 直播解析
     */
    void prepare();

    /**
     * 直播是否暂停播放
     */
    boolean isPaused();

    /**
     * 直播是否播放中
     */
    boolean isPlaying();

    /**
     * 直播是否播放结束
     */
    boolean isCompleted();

    /**
     * 直播是否进入播放状态
     */
    boolean isInPlaybackState();

    /**
     * setUrl takes the URL together with a DLNA flag, but this getter returns only a string, so
     * the flag cannot be read back through this interface.
     */
    String getVideoUrl();

    /**
     * 获取当前播放进度
     */
    int getCurrentPosition();

    /**
     * 获取直播播放总时长
     */
    int getDuration();

    /**
     * 设置直播的播放策略
     */
    void setPlayerConfig(PlayPolicy mPlayerConfig);
    /**
     * 直播停止播放
     */
    void stopPlay();
}

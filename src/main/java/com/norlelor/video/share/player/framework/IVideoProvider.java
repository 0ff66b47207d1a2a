package com.norlelor.video.share.player.framework;

import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

/**
 * VideoProvider接口
 * 管理播放列表及节目切换。
 */

public interface IVideoProvider extends IVideoCreator {

    /**
     * 获取VideoProvider对应的模型
     *
     * @return 模型
     */
    SourceType getSourceType();

    /**
     * 获取当前视频
     *
     * @return 当前视频
     */
    IVideo getCurrent();

    /**
     * 获取正片视频
     *
     * @return 正片视频
     */
    IVideo getSourceVideo();

    /**
     * 获取下个视频
     *
     * @return 下个视频
     */
    IVideo getNext();

    /**
     * 获取上个视频
     *
     * @return 上个视频
     */
    IVideo getPrevious();

    /**
     * 播放下个视频
     *
     * @return IVideoSwitchInfo
     */
    IVideoSwitchInfo moveToNext();

    /**
     * 播放上个视频
     *
     * @return IVideoSwitchInfo
     */
    IVideoSwitchInfo moveToPrevious();

    /**
     * 切换视频
     *
     * @param video 视频
     * @return IVideoSwitchInfo
     */
    IVideoSwitchInfo switchVideo(IVideo video);

    /**
     * 切换到插片播放
     *
     * @param video 插片
     * @return IVideoSwitchInfo
     */
    IVideoSwitchInfo switchInsert(IVideo video);

    /**
     * 切换列表
     *
     * @param src 播放参数
     * @return IVideoSwitchInfo
     */
    IVideoSwitchInfo switchPlaylist(PlayParams src);

    /**
     * 是否加载完播放列表
     *
     * @return true 加载完 false 未加载完
     */
    boolean isPlaylistReady();

    /**
     * 播放列表是否为空
     *
     * @return true 空 false 非空
     */
    boolean isPlaylistEmpty();

    /**
     * 获取播放列表长度
     *
     * @return 播放列表长度
     */
    int getPlaylistSize();

    /**
     * 获取播放列表
     *
     * @return 播放列表
     */
    List<IVideo> getPlaylist();

    /**
     * 获取播放列表
     *
     * @param type 播放列表模式
     *
     * @return 播放列表
     */
    List<IVideo> getPlaylist(VideoSource type);

    /**
     * 获取视频所在专辑
     *
     * @param video 视频
     * @return 视频所在专辑
     */
    IVideo getParentVideo(IVideo video);

    /**
     * 获取列表中的视频
     *
     * @param video 要查询的视频是否存在于列表中
     * @return IVideo or null
     */
    IVideo getVideoInPlaylist(IVideo video);

    /**
     * 设置播放列表
     *
     * @param playlist 播放列表
     */
    void setPlaylist(List<Album> playlist);

    /**
     * 添加视频到当前列表后面
     *
     * @param playlist 播放列表
     */
    void addNextPlaylist(List<Album> playlist);

    /**
     * 添加视频到当前列表末尾
     *
     * @param playlist 播放列表
     */
    void appendPlaylist(List<Album> playlist);

    /**
     * 设置播放列表
     *
     * @param videos 播放列表
     */
    void setVideoPlaylist(List<IVideo> videos);

    /**
     * 添加Video在指定位置
     *
     * @param pos   位置（0-N）
     * @param video Video
     */
    void insertVideo(int pos, IVideo video);

    /**
     * 添加视频到当前列表末尾
     *
     * @param videos 播放列表
     */
    void appendVideoPlaylist(List<IVideo> videos);

    /**
     * 获取子视频列表
     *
     * @param video 视频
     * @return 子视频列表
     */
    List<IVideo> getSubVideos(IVideo video);

    /**
     * hasNext
     * @return true
     */
    boolean hasNext();

    /**
     * hasPre
     * @return true
     */
    boolean hasPrevious();

    /**
     * 开始加载
     */
    void startLoad();

    /**
     * 停止加载
     */
    void stopLoad();

    /**
     * 开始加载列表
     */
    void startLoadPlaylist();

    /**
     * 重置
     */
    void reset();

    /**
     * 释放操作
     */
    void release();

    /**
     * 添加HistoryInfo监听器
     *
     * @param l 监听器
     */
    void addHistoryInfoListener(HistoryInfoListener l);

    /**
     * 移除HistoryInfo监听器
     *
     * @param l 监听器
     */
    void removeHistoryInfoListener(HistoryInfoListener l);

    /**
     * 添加BasicInfo监听器
     *
     * @param l 监听器
     */
    void addBasicInfoListener(BasicInfoListener l);

    /**
     * 移除BasicInfo监听器
     *
     * @param l 监听器
     */
    void removeBasicInfoListener(BasicInfoListener l);

    /**
     * 添加列表加载监听器
     *
     * @param l 监听器
     */
    void addPlaylistLoadListener(PlaylistLoadListener l);

    /**
     * 移除列表加载监听器
     *
     * @param l 监听器
     */
    void removePlaylistLoadListener(PlaylistLoadListener l);

    /**
     * 添加列表变化监听器
     *
     * @param l 监听器
     */
    void addPlaylistChangedListener(PlaylistChangedListener l);

    /**
     * 移除列表变化监听器
     *
     * @param l 监听器
     */
    void removePlaylistChangedListener(PlaylistChangedListener l);

    /**
     * HistoryInfo监听器
     */
    public interface HistoryInfoListener {

        /**
         * 历史记录加载完
         *
         * @param video 视频
         */
        void onHistoryReady(IVideo video);

        /**
         * HistoryInfo异常
         *
         * @param video 异常视频
         * @param e     异常
         */
        void onException(IVideo video, JobError e);
    }

    /**
     * BasicInfo监听器
     */
    public interface BasicInfoListener {

        /**
         * BasicInfo返回
         *
         * @param video 视频
         */
        void onBasicInfoReady(IVideo video);

        /**
         * BasicInfo异常
         *
         * @param video 异常视频
         * @param e     异常
         */
        void onException(IVideo video, JobError e);
    }

    /**
     * 列表加载监听器
     */
    public interface PlaylistLoadListener {

        /**
         * 列表加载完成
         *
         * @param video    视频
         * @param type     场景
         * @param playlist 列表
         */
        void onPlaylistReady(IVideo video, VideoSource type, IPlaylist playlist);

        /**
         * 所有列表都加载完成
         *
         * @param video 视频
         */
        void onAllPlaylistReady(IVideo video);

        /**
         * 列表加载异常
         *
         * @param video 视频
         * @param e     异常
         */
        void onException(IVideo video, JobError e);
    }

    /**
     * 列表变化监听器
     */
    public interface PlaylistChangedListener {
        /**
         * 播放列表变化回调
         */
        void onPlaylistChanged();

        /**
         * onReset
         */
        void onPlaylistReset();
    }
}

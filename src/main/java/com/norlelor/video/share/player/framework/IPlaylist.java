package com.norlelor.video.share.player.framework;

import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

/**
 * Playlist for one usage scene, identified by getType. Positions are list indexes, and the
 * addVideo variants report success as a boolean.
 */
public interface IPlaylist {

    /**
     * 获取播放列表应用场景
     *
     * @return 应用场景 @{@link VideoSource}
     */
    VideoSource getType();

    /**
     * 获取播放列表
     *
     * @return 播放列表
     */
    List<IVideo> getVideos();

    /**
     * 获取列表长度
     *
     * @return 列表长度
     */
    int size();

    /**
     * 设置播放列表
     *
     * @param videos 播放列表
     */
    void setVideos(List<IVideo> videos);

     /**
     * 添加视频到指定位置
     *
     * @param pos 位置
     * @param video 视频
     * @return true 成功 false 失败
     */
    boolean addVideo(int pos, IVideo video);

    /**
     * 添加视频
     *
     * @param video 视频
     * @return true 成功 false 失败
     */
    boolean addVideo(IVideo video);

    /**
     * 添加视频列表
     *
     * @param videos 视频列表
     */
    void addVideos(List<IVideo> videos);

    /**
     * 添加视频列表到指定位置
     *
     * @param pos 位置
     * @param videos 视频列表
     */
    void addVideos(int pos, List<IVideo> videos);

    /**
     * 获取视频位置
     *
     * @param video 视频
     * @return 位置
     */
    int indexOf(IVideo video);
}

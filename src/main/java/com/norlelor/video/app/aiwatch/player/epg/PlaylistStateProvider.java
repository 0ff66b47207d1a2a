package com.norlelor.video.app.aiwatch.player.epg;

import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;

/**
 * 播放列表状态数据提供者
 */
public interface PlaylistStateProvider {

    /**
     * 获取切换次数
     * @return 切换次数
     */
    int getSwitchCount();

    /**
     * 获取当前状态数据
     * @return 返回ItvWatchAsYouLikeV2AttrsData类型数据，通过 {@code ItvWatchAsYouLikeV2AttrsData#getEventId()}、
     * {@code ItvWatchAsYouLikeV2AttrsData#getArea()}等方法获取当前选中视频推荐算法信息
     */
    ItvWatchAsYouLikeV2AttrsData getAttrsData();


    /**
     * 获取当前播放的序号
     * @return 播放列表的顺序
     */
    int getIndex();
}

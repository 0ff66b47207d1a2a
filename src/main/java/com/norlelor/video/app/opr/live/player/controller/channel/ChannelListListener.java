package com.norlelor.video.app.opr.live.player.controller.channel;

/**
 * 频道列表状态监听接口
 */
public interface ChannelListListener {
    /**
     * 频道列表加载完成
     * <p>
     * success: true, 频道加载成功；false，失败
     */
    void onChannelListLoaded(boolean success);

    /**
     * Called before the clicked channel is marked playing and switched.
     */
    void onClickChannelListItem();
}

package com.norlelor.video.app.opr.live.player.controller.channel;

/**
 * InitAllChannelDetailsPresenter是contract的具体实现
 *
 * @see InitAllChannelDetailsPresenter
 */
public interface InitAllChannelDetailsContract {
    /**
     * 加载全部频道的节目详情
     */
    void loadAllChannelDetails();

    /**
     * Stops the periodic refresh and drops the active checker.
     */
    void release();

    /**
     * 设置用于判断是否存活的接口
     *
     * @param checkable 用于检查的接口
     */
    void setActiveChecker(ActiveCheckable checkable);
}

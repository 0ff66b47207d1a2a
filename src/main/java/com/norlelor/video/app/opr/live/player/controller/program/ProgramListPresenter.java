/*
 * Contract for the program list presenter. The view registers through setView, and loadPrograms
 * fetches a channel's programs for a date. cancelPendingLoad and release stop queued work. It also
 * receives timeout callbacks through TimeoutListener.
 */
package com.norlelor.video.app.opr.live.player.controller.program;

import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.player.controller.TimeoutListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

/**
 * 节目列表界面控制层
 */
public interface ProgramListPresenter extends TimeoutListener {

    /**
     * 当前焦点位置
     *
     * @return 当前焦点位置
     */
    int getFocusPosition();

    /**
     * 设置View回调
     *
     * @param view callback
     */
    void setView(ProgramListViewCallback view);

    void onPlaybackProgramClick(int adapterPosition);

    void cancelPendingLoad();

    void release();
    LiveChannelModel getCurrentChannel();

    void loadPrograms(LiveChannelModel channelModel, LivePlayDate playDate, boolean b);

    /**
     * 发送节目列表点击Pingback
     */
    void sendPingback();
}

/*
 * Declares the controls for news-update polling: start it for a channel and program, cancel it, or
 * release it.
 */
package com.norlelor.video.app.opr.live.epg.news.tips;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;

/**
 * @Stategy: 节目更新提示信息控制接口
 */
public interface TipsRefresher {

    void cancelTask();

    void release();

    void startRefresh(String channelId, LiveAINewsProgramModel data);
}

/*
 * Declares the callback that receives each polled news-update result for display.
 */
package com.norlelor.video.app.opr.live.epg.news.tips;

import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;

/**
 * @Stategy: 节目更新提示信息展示接口
 */
public interface TipsDataListener {

    void refreshData(UpdateAINewsModel data);
}

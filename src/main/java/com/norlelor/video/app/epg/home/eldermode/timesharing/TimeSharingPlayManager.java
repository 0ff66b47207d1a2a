/*
 * Declares how to choose which time-sharing item plays, in the small window or inside the card,
 * and how to track the selected index. Start calls return nothing. Their outcome arrives through
 * the nested listener.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;

import java.util.List;

/**
 * 窗口相关的播放、切换管理接口
 */
public interface TimeSharingPlayManager {

    /**
     * Receives the result of a start call. It learns which item to play in window or card mode,
     * gets a forced first item when the remembered one is absent, or hears that nothing can play.
     */
    interface TimeSharingPlayManagerListener {
        void onPlayWindowItem(TimeSharingPlayData item);

        void onPlayCardItem(TimeSharingPlayData item);

        void onForcePlayFirstItem(TimeSharingPlayData item);

        void onNoPlayableItem();

        void onNoWindowItem();
    }

    /**
     * 卡片选中窗口的Index
     * @return 选中项的index
     */
    int getSelectedIndex();

    /**
     * 设置频道切换的数据队列
     * @param dataList 频道列表数据
     */
    void setDataList(List<TimeSharingPlayData> dataList);

    void startWindowPlayback();

    TSPlayItemInfoModel getItemInfoModel();

    /**
     * 设置卡片选中窗口
     * @param data 选中的数据
     */
    void setSelectedItem(TimeSharingPlayData data);

    void startCardPlayback();
}

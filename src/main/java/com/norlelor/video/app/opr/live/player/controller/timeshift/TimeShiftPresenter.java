package com.norlelor.video.app.opr.live.player.controller.timeshift;

import android.view.KeyEvent;

import com.norlelor.video.app.opr.live.player.playback.controller.SeekListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

/**
 * Positions are grid indices, and one index equals getStepMillis() ms.
 */
public interface TimeShiftPresenter {

    /**
     * 释放引用
     */
    void release();

    /**
     * Returns true when the press is consumed as the confirming second press.
     */
    boolean handleBackKey();

    /**
     * 加载节目列表
     */
    void loadPrograms(String params1, String params2);

    /**
     * 处理 seek 按键事件
     */
    void handleSeekKey(KeyEvent keyEvent);

    /**
     * 通知 seek 完成
     *
     * seekMillis seek 目标进度（毫秒）
     * channel 当前频道数据
     */
    void notifySeek(long seekMillis, LiveChannelModel channel);

    /**
     * 取消 seek 任务
     */
    void cancelSeek();

    /**
     * 设置当前进度位置
     */
    void setProgress(int progress);

    /**
     * 设置内容类型（直播/时移）
     *
     * contentType 当前内容类型
     */
    void setContentType(OprPlayContentType contentType);

    /**
     * 绑定 View，初始化 SeekBar
     */
    void attachView(ViewStateCallback viewStateCallback);

    /**
     * 注册 seek 监听器
     *
     * seekListener 监听器
     */
    void setSeekListener(SeekListener seekListener);

    /**
     * 获取边缘留白格数
     */
    int getEdgeMargin();

    /**
     * 获取直播位置索引
     */
    int getLiveIndex();

    /**
     * 获取每格对应的毫秒数
     */
    int getStepMillis();

    /**
     * 获取进度条最大索引
     */
    int getMaxIndex();

    /**
     * 获取最小进度
     */
    int getMinProgress();

    /**
     * 取消待处理的返回键状态重置消息
     */
    void cancelPendingRefresh();

    /**
     * 根据时间戳计算对应的 SeekBar 位置，超出范围时返回 -1 或 -2
     *
     * timeMillis 时间戳（毫秒）
     */
    int getPositionForTime(long timeMillis);

    /**
     * 获取 view 可见的格子数
     */
    int getVisibleCount();
}

package com.norlelor.video.share.player.framework;

import android.view.KeyEvent;
import android.view.View;

import player.ad.trunk.controller.api.AdController;

import com.norlelor.sdk.player.IAdController;

import java.util.List;

/**
 * 广告管理接口
 *
 * @see AdController
 */
public interface IAdManager {

    /**
     * 广告View
     * @return 广告View
     */
    View getAdView();

    /**
     * 请求广告
     * @param type 广告类型
     */
    void requestAd(int type);

    /**
     * 是否在暂停广告
     *
     * @return 暂停广告, 返回true, 否则返回false
     */
    boolean isPauseAudioPlaying();

    /**
     * 设置广告回调
     *
     * @param listener 广告回调
     */
    void setAdEventListener(IAdController.AdEventListener listener);

    /**
     * 获取广告控制器
     * @return 广告控制器
     */
    AdController getAdController();

    /**
     * 分发广告事件
     *
     * @param eventType 广告事件
     */
    boolean dispatchAdEvent(int eventType);

    /**
     * 分发key事件
     *
     * @param event 按键事件
     */
    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * 处理广告事件
     *
     * @param eventType 事件类型
     */
    boolean handleTrunkAdEvent(int eventType, Object ext);

    /**
     * 可点击广告列表
     *
     * @return 可点击广告列表
     */
    List<Integer> getClickThroughAdType();

    /**
     * 广告展示列表
     *
     * @return 广告展示列表
     */
    List<Integer> getShownAdType();
}

package com.norlelor.video.app.opr.live.player.controller;

/**
 * Drives the live controller overlay's timers and channel switching for an attached view.
 */
public interface LiveControllerPresenter {

  /**
   * 释放控制显示
   */
  void release();

  /**
   * 启动提示隐藏定时器
   */
  void startHideTipTimer();

  /**
   * 启动隐藏定时器
   */
  void startHideTimer();

  /**
   * 暂停隐藏定时器
   */
  void pauseHideTimer();

  /**
   * 取消隐藏定时器
   */
  void cancelHideTimerIfPending();

  /**
   * 刷新换台事件
   */
  void requestSwitchChannel();

  /**
   * 安排显示时移提示
   *
   * @param hasDelay delay
   */
  void scheduleTimeShiftTips(boolean hasDelay);


  /**
   * 依赖attach到ui层
   *
   * @param controllerView view
   */
  void attachController(LiveControllerView2 controllerView);
}

package com.norlelor.video.app.opr.live.player.controller;

/**
 * 超时回调
 */
public interface TimeoutListener {

  /**
   * 定时器超时
   */
  void onTimeout();
}

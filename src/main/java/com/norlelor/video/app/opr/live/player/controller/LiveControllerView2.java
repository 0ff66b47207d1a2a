/*
 * View side of the live controller: the presenter calls these to show channel details and
 * time-shift tips, hide the tip or the whole controller, and switch channels, checking isActive
 * before timer-driven calls.
 */
package com.norlelor.video.app.opr.live.player.controller;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public interface LiveControllerView2  {
  
  /**
   * 隐藏提示信息
   */
  void hideTipView(boolean animation);

  /**
   * 显示节目内容
   */
  void showChannelDetails(LiveChannelModel channelModel);

  /**
   * 显示底部时移提示
   */
  void showBottomTimeShiftTips();

  /**
   * 隐藏控制页
   */
  void hide(boolean hasAnimation);

  /**
   * 立即换台
   */
  void changeChannelNow();

  /**
   * view是否激活
   *
   * @return boolean
   */
  boolean isActive();
}

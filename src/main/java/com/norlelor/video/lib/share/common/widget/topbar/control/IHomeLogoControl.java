/*
 * Contract for the home logo area: mode-switch VIP state, top bar focus, tab flag and the
 * switch-mode guide bubble.
 */
package com.norlelor.video.lib.share.common.widget.topbar.control;

public interface IHomeLogoControl {
    int  SWITCH_MODE_FIRST_START       = 1;
    /**
     * 5 * 1000L is 5000 milliseconds; the L suffix makes it a long.
     */
    long SWITCH_MODE_GUIDE_SHOW_TIME    = 5 * 1000L;


    /**
     * 变更 "切换家庭模式"的VIP状态。
     */
    void changeLogVipType(boolean isChildMode);

    /**
     * @param focused 顶部栏是否获得焦点
     */
    void onTopBarFocusChanged(boolean focused);

    /**
     * 设置Tab Info
     */
    void setTabInfo(boolean isTab);

    /**
     * 显示“切换模式”引导气泡
     */
    void initAndShowSwitchModeGuide();
}

package com.norlelor.video.lib.share.common.widget.topbar.control;

/**
 * VIP button control; the type values go to changeVipType.
 */
public interface IVIPControl {
    public static final int VIP_BUTTON_NORMAL = 0; //默认
    public static final int VIP_BUTTON_SPORTS = 1;

    void setVipTipQtcurl(String qtcurl);

    /**
     * 变更VIP按钮的类型
     */
    void changeVipType(int vipButtonType);

    /**
     * 开启VIP按钮动画
     * @param loop 是否循环
     * @param duration 在duration时间内停止动画
     */
    void startVipAnimation(boolean loop, int duration);

    /**
     * 开启VIP按钮动画。
     * @param loop 是否循环
     */
    void startVipAnimation(boolean loop);

    /**
     * 停止VIP按钮动画。
     */
    void stopVipAnimation();

    /**
     * 是否需要VIP按钮动画
     */
    void needVipAnimation(boolean isActiveTab);

}

/*
 * Declares the ToB feature flags (giant ad, gif, homepage autoplay, back to home, crash
 * filtering), the device whitelist check and clearing of cached auth; QualiControlWrapper gates
 * these and supplies defaults.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

public interface ToBFeatureSwitches {
    /**
     * 是否可以显示广告
     *
     */
    boolean isSupportGaintAd();

    /**
     * 是否支持 gif
     *
     */
    boolean isSupportGif();

    /**
     * 是否支持首页自动播放
     *
     */
    boolean isSupportHomepagePlay();

    /**
     * 长按menu需要退回到首页
     *
     */
    boolean isSupportBackToHomepage();

    /**
     * 过滤自现java和native
     *
     */
    boolean isSupportFilterJavaAndNativeCrash();

    /**
     * 判断设备是够在白名单列表。
     */
    boolean isInDevList();

    /**
     * 清除鉴权本地缓存
     */
    void clear();

}

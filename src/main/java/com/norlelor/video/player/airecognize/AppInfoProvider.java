/*
 * Supplies host-app facts for recognition: feature switches, platform and channel ids, user id,
 * app version, auth cookie and authorization values, login state, and cached registration data.
 */
package com.norlelor.video.player.airecognize;

public interface AppInfoProvider {
    /**
     * AI识别H5卡片收藏配置
     */
    boolean isSupportH5CardCollect();

    /**
     * 是否支持vip标
     */
    boolean isSupportVipLogo();

    /**
     * AI识别Tiny识别动效
     */
    boolean isTinyAIRecognizingSoundAndAnim();

    int getPlatformType();

    int getChannelId();

    String getUID();

    String getAppVersion();

    String getAuthCookie();

    String getAuthorization();

    boolean isLogin();

    /**
     * 获取ai识别注册数据缓存
     */
    String getAiRegDataCache();
}

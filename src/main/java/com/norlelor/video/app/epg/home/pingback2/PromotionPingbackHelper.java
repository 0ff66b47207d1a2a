package com.norlelor.video.app.epg.home.pingback2;

/**
 * The promoted app whose item was last clicked: its package name, for the promotion pingbacks.
 */
public class PromotionPingbackHelper {
    private static final PromotionPingbackHelper INSTANCE = new PromotionPingbackHelper();
    private volatile String appPackageName = "";

    public static PromotionPingbackHelper getInstance() {
        return INSTANCE;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}

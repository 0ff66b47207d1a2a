package com.norlelor.video.lib.share.appdownload;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.pingback.PingBackParams;

/**
 * The click pingback of a promoted app that was opened or sent to download.
 */
public class AppDownloadPingback {
    private static final AppDownloadPingback INSTANCE = new AppDownloadPingback();

    public static AppDownloadPingback getInstance() {
        return INSTANCE;
    }

    public void sendClickPingback(PromotionAppInfo appInfo, String block, String rpage) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20")
                .add("rpage", rpage).add("block", block != null ? block : "")
                .add("rseat", appInfo != null && appInfo.getAppPckName() != null ? appInfo.getAppPckName() : "").build());
    }
}

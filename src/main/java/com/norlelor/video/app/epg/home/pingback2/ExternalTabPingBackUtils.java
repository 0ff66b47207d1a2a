/*
 * Posts two fixed pingbacks to PingBack's LongYuan channel: one for entering the external tab and
 * one for leaving it. Both share the same t and a fields and differ only in s1, which is "into" or
 * "exit".
 */
package com.norlelor.video.app.epg.home.pingback2;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class ExternalTabPingBackUtils {

    public static void sendIntoPingBack() {
        PingBackParams params = new PingBackParams();
        params.add("t", "5").
                add("a", "external_tab").
                add("s1", "into");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public static void sendExitPingBack() {
        PingBackParams params = new PingBackParams();
        params.add("t", "5").
                add("a", "external_tab").
                add("s1", "exit");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
}

/*
 * Builds and posts pingbacks for the privacy dialog. Each method logs, fills a PingBackParams
 * through chained add calls and posts the built result through the PingBack singleton.
 */
package com.norlelor.video.lib.share.privacy;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class PrivacyPolicyPingback {
    public static void sendAgreeClick() {
        LogUtils.d("PrivacyPolicyPingback", "sent policy agree click pingback.");
        PingBackParams params = new PingBackParams();
        // The agree and disagree click pingbacks carry the same parameters apart from rseat.
        params.add("t", "20").
                add("rpage", "privacy").
                add("block", "privacy").
                add("rseat", "agree").
                add("t", "20").
                add("rt", "i");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public static void sendDisagreeClick() {
        LogUtils.d("PrivacyPolicyPingback", "sent policy disagree click pingback.");
        PingBackParams params = new PingBackParams();
        params.add("t", "20").
                add("rpage", "privacy").
                add("block", "privacy").
                add("rseat", "disagree").
                add("t", "20").
                add("rt", "i");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public static void sendShow() {
        LogUtils.d("PrivacyPolicyPingback", "send policy show pingback.");
        PingBackParams params = new PingBackParams();
        // The show pingback uses its own parameter set: qtcurl and bstp instead of rpage, rseat
        // and rt.
        params.add("t", "21")
                .add("qtcurl", "privacy")
                .add("block", "privacy")
                .add("bstp", "1");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
}

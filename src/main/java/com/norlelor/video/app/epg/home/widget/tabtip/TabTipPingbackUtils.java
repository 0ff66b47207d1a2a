/*
 * Both methods report the same tab-guide event twice through the shared PingBack instance. The
 * first post carries a fixed qtcurl value. The second carries an rpage built from the caller's tab
 * name plus an empty ce field. Each method posts its two pingbacks in that order, and both use the
 * same t and bstp values.
 */
package com.norlelor.video.app.epg.home.widget.tabtip;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class TabTipPingbackUtils {

    /**
     * Uses the block tabguide_VIP_suc. A null tabNamePy is concatenated as the text "null" into
     * the rpage value.
     */
    public static void sendVipTabShowPingback(String tabNamePy) {
        LogUtils.d("TabTipPingbackUtils", "sendVipTabShowPingback");
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("qtcurl", "tab栏")
                .add("block", "tabguide_VIP_suc")
                .add("t", "21")
                .add("bstp", "1")
                .build());

        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                        .add("rpage", "pt_tab_" + tabNamePy)
                        .add("block", "tabguide_VIP_suc")
                        .add("t", "21")
                        .add("bstp", "1")
                        .add("ce", "")
                        .build());
    }

    /**
     * Identical to sendVipTabShowPingback except that the block is tabguide_VIP_show.
     */
    public static void sendVipTipShowPingback(String tabNamePy) {
        LogUtils.d("TabTipPingbackUtils", "sendVipTipShowPingback");
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("qtcurl", "tab栏")
                .add("block", "tabguide_VIP_show")
                .add("t", "21")
                .add("bstp", "1")
                .build());

        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                        .add("rpage", "pt_tab_" + tabNamePy)
                        .add("block", "tabguide_VIP_show")
                        .add("t", "21")
                        .add("bstp", "1")
                        .add("ce", "")
                        .build());
    }
}

/*
 * Posts a tab click pingback to PingBack's LongYuan channel. rpage is "tab_" plus the tab name
 * from PingBackCollectionFieldUtils; the caller supplies block, rseat, c1 and r, while rt and t
 * are fixed.
 */
package com.norlelor.video.app.epg.home.pingback2;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public final class PingbackHelper {
    public static void sendTabClickPingBack(String block, String rseat, String c1, String r) {
        PingBackParams params = new PingBackParams();
        params.add("rpage", "tab_" + PingBackCollectionFieldUtils.getTabName()).
                add("block", block).
                add("rseat", rseat).
                add("c1", c1).
                add("r", r).
                add("rt", "i").
                add("t", "20");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
}

/*
 * Posts tab-block pingbacks. One uses the current tab name, page index and tab id from
 * HomePingbackHelper; the other sends fixed values for the title-only tab with an empty count.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

class TabPingBack {
    static void sendTabPingBack() {
        // The same "tab_" plus tab-name value is sent as r, rpage and rseat.
        String r = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("r", r)
                .add("rpage", r)
                .add("block", "tab")
                .add("rt", "i")
                .add("rseat", r)
                .add("count", HomePingbackHelper.getInstance().getPageIndex())
                .add("tabresource", HomePingbackHelper.getInstance().getCurrentTabId())
                .add("t", "20")
                .build());
    }

    static void sendDefaultTabPingBack() {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("r", "tab_桌面管理")
                .add("rpage", "tab_桌面管理")
                .add("block", "tab")
                .add("rt", "i")
                .add("count", "")  // 没有数量
                .add("rseat", "tab_桌面管理")
                .add("t", "20")
                .build());
    }
}

package com.norlelor.video.app.albumlist.listpage.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

/**
 * The channel list page's own pingbacks: the page and its filter panel shown (t 21), a filter tag
 * clicked (t 20, at its row and column).
 */
public class ListPagePingback {
    private static PingBackParams page(String t, int channelId) {
        return new PingBackParams().add("t", t).add("rpage", "list_" + channelId).add("c1", String.valueOf(channelId));
    }

    private static void post(PingBackParams params) {
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public static void postChannelPageShow(int channelId) {
        post(page("21", channelId).add("block", "list"));
    }

    public static void postFilterPanelShow(int channelId) {
        post(page("21", channelId).add("block", "filter"));
    }

    public static void postFilterTagClick(int channelId, int row, int column, String tagName) {
        post(page("20", channelId).add("block", "filter").add("rseat", row + "_" + column).add("r", tagName));
    }
}

/*
 * Builds show pingbacks for the tvAILive page's category list and refresh tips view. Common params
 * fix t to "21" and c1 to "101221", and add c2, qpid, r, suggest and intention as empty values.
 * Each factory adds the fixed qtcurl and block plus the caller's count, then returns the pingback
 * unsent.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class AiNewsPingback extends LivePingBack {
    protected AiNewsPingback(String eventId) {
        super(eventId);
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("c1", "101221");
        addParam("c2", "");
        addParam("qpid", "");
        addParam("r", "");
        addParam("suggest", "");
        addParam("intention", "");
        addParam("t", "21");
    }

    public static AiNewsPingback createActivityShow(String count) {
        AiNewsPingback pingback = new AiNewsPingback("PINGBACK_LIVEAINEWS_ACTIVITY_SHOW");
        pingback.addParam("qtcurl", "tvAILive");
        pingback.addParam("block", "categorylist");
        // count is taken as a ready-made string and passed through unchanged.
        pingback.addParam("count", count);
        return pingback;
    }

    public static AiNewsPingback createTipsViewShow(String count) {
        AiNewsPingback pingback = new AiNewsPingback("PINGBACK_LIVEAINEWS_TIPSVIEW_SHOW");
        pingback.addParam("qtcurl", "tvAILive");
        pingback.addParam("block", "refreshButton");
        pingback.addParam("count", count);
        return pingback;
    }
}

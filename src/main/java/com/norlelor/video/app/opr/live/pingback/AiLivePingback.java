/*
 * Builds click pingbacks for the tvAILive page. Each static factory creates an instance with a
 * fixed event id, then adds rpage, block, rseat and r for one clicked element: category, window,
 * program or refresh button. addCommonParams adds fixed values on top of the base class's common
 * params: t "20", rt "i", c1 "101221", and empty suggest, intention and count. Factories return
 * the pingback unsent, so the caller must send it.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class AiLivePingback extends LivePingBack {
    protected AiLivePingback(String eventId) {
        super(eventId);
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "20");
        addParam("rt", "i");
        addParam("c1", "101221");
        addParam("suggest", "");
        addParam("intention", "");
        addParam("count", "");
    }

    public static AiLivePingback createCategoryClick(int rseat, String r) {
        AiLivePingback pingback = new AiLivePingback("PINGBACK_AILIVE_CATEGORY_CLICK");
        pingback.addParam("rpage", "tvAILive");
        pingback.addParam("block", "categorylist");
        // rseat arrives as a zero-based position and is reported one-based, so position 0 becomes
        // "1" and position 4 becomes "5".
        pingback.addParam("rseat", String.valueOf(rseat+1));
        pingback.addParam("r", r);
        return pingback;
    }

    public static AiLivePingback createWindowClick(String r) {
        AiLivePingback pingback = new AiLivePingback("PINGBACK_AILIVE_WINDOW_CLICK");
        pingback.addParam("rpage", "tvAILive");
        pingback.addParam("block", "window");
        // Window and refresh clicks have no position, so rseat is added as an empty string.
        pingback.addParam("rseat", "");
        pingback.addParam("r", r);
        return pingback;
    }

    public static AiLivePingback createProgramClick(int rseat, String r) {
        AiLivePingback pingback = new AiLivePingback("PINGBACK_AILIVE_PROGRAM_CLICK");
        pingback.addParam("rpage", "tvAILive");
        pingback.addParam("block", "programlist");
        pingback.addParam("rseat", String.valueOf(rseat+1));
        pingback.addParam("r", r);
        return pingback;
    }

    public static AiLivePingback createRefreshButtonClick(String r) {
        AiLivePingback pingback = new AiLivePingback("PINGBACK_AILIVE_REFRESH_BUTTON_CLICK");
        pingback.addParam("rpage", "tvAILive");
        pingback.addParam("block", "refreshButton");
        pingback.addParam("rseat", "");
        pingback.addParam("r", r);
        return pingback;
    }
}

/*
 * Builds the click pingback for the AI live head item, with a fixed set of click parameters plus
 * blank suggest and intention values added on top of the common parameters.
 */
package com.norlelor.video.app.epg.opr.h;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class AiLivePingback extends LivePingBack {
    protected AiLivePingback(String eventId) {
        super(eventId);
    }

    public static AiLivePingback createAiLiveClickPingback() {
        AiLivePingback pingBack = new AiLivePingback("PINGBACK_AILIVE_HEAD_ITEM_CLICK");
        pingBack.addParam("t", "20");
        pingBack.addParam("rt", "i");
        pingBack.addParam("rpage", "tab_首页");
        pingBack.addParam("block", "card_四等分融合");
        pingBack.addParam("rseat", "1");
        pingBack.addParam("c1", "101221");
        pingBack.addParam("r", "tvAILive");
        return pingBack;
    }

    @Override
    protected void addCommonParams() {
        // The base common parameters are added first, and the two blank entries follow them.
        super.addCommonParams();
        addParam("suggest", "");
        addParam("intention", "");
    }
}

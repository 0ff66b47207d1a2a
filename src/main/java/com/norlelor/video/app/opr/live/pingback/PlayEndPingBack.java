/*
 * Reports the end of playback under key PLAY_END. sendPlayEnd builds an instance, sets endtp to
 * the given end type and sends it. addCommonParams supplies t=13 and empty endtp, pt and alltm.
 */
package com.norlelor.video.app.opr.live.pingback;

public class PlayEndPingBack extends LivePingback {
    public PlayEndPingBack() {
        super("PLAY_END");
    }

    public static void sendPlayEnd(String endType) {
        PlayEndPingBack pingback = new PlayEndPingBack();
        pingback.setEndType(endType);
        pingback.send();
    }

    private PlayEndPingBack setEndType(String endType) {
        addParam("endtp", endType);
        return this;
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "13");
        addParam("endtp", "");
        addParam("pt", "");
        addParam("alltm", "");
    }
}

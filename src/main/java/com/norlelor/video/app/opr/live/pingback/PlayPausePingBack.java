/*
 * Sends pause and resume events under one key, told apart by the a parameter: "1" for pause and
 * "2" for resume. Each static method builds a fresh instance, sets a and sends it at once.
 * addCommonParams adds t=5.
 */
package com.norlelor.video.app.opr.live.pingback;

public class PlayPausePingBack extends LivePingback {
    private static final String ACTION_PAUSE = "1";
    private static final String ACTION_RESUME = "2";

    public PlayPausePingBack() {
        super("PlayPausePingBack");
    }

    public static void sendPause() {
        PlayPausePingBack pingback = new PlayPausePingBack();
        pingback.setAction(ACTION_PAUSE);
        pingback.send();
    }

    public static void sendResume() {
        PlayPausePingBack pingback = new PlayPausePingBack();
        pingback.setAction(ACTION_RESUME);
        pingback.send();
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "5");
    }

    private PlayPausePingBack setAction(String action) {
        addParam("a", action);
        return this;
    }
}

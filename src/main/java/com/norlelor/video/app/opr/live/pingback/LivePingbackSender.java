package com.norlelor.video.app.opr.live.pingback;

/**
 * Reports a channel switch and how it was made (be: e.g. tvlivenum for a typed channel number).
 */
public class LivePingbackSender extends LivePingback {
    private LivePingbackSender() {
        super("CHANNEL_SWITCH");
    }

    public static void sendChannelSwitch(String be) {
        LivePingbackSender pingback = new LivePingbackSender();
        pingback.addParam("be", be);
        pingback.send();
    }
}

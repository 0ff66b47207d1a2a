/*
 * Reports that the live screen saver was shown. sendScreenSaver builds an instance, adds qtcurl,
 * block and an empty qpid, and sends it at once. addCommonParams contributes t=21, bstp=1 and
 * c1=101221.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class ScreenSaverPingBack extends LivePingBack {
    public static void sendScreenSaver() {
        LivePingBack pingback = new ScreenSaverPingBack("LiveShowScreenSaverPingBack");
        pingback.addParam("qtcurl", "liveplayer");
        pingback.addParam("block", "saver");
        pingback.addParam("qpid", "");
        pingback.send();
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "21");
        addParam("bstp", "1");
        addParam("c1", "101221");
    }

    public ScreenSaverPingBack(String key) {
        super(key);
    }
}

/*
 * Describes the start of playback under key START_PLAY. There is no static sender, so the caller
 * sets retryed, td and vidtd on an instance and sends it. addCommonParams adds t=1, incomesrc and
 * rpage.
 */
package com.norlelor.video.app.opr.live.pingback;

public class StartPlayPingBack extends LivePingback {
    public StartPlayPingBack() {
        super("START_PLAY");
    }

    public void setRetryed(boolean retryed) {
        addParam("retryed", retryed ? "1" : "0");
    }

    public void setDuration(long time) {
        addParam("td", String.valueOf(time));
    }

    /**
     * A duration of zero or less is sent as an empty vidtd rather than as a number.
     */
    public void setVideoDuration(long time) {
        if (time > 0) {
            addParam("vidtd", String.valueOf(time));
        } else {
            addParam("vidtd", "");
        }
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "1");
        addParam("incomesrc", "tvlive_player");
        addParam("rpage", "player");
    }
}

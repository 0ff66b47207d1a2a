/*
 * Reports a seek under key SEEK. sendSeek builds an instance, records where the seek came from and
 * the seek time as a decimal string, and sends it. addCommonParams fixes t=5, the same t as
 * PlayPausePingBack, and a=3 tells a seek apart from pause and resume.
 */
package com.norlelor.video.app.opr.live.pingback;

public class SeekPingBack extends LivePingback {
    public SeekPingBack() {
        super("SEEK");
    }

    public static void sendSeek(String from, long seektime) {
        SeekPingBack pingback = new SeekPingBack();
        pingback.setFrom(from);
        pingback.setSeekTime(seektime);
        pingback.send();
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "5");
        addParam("a", "3");
    }

    private SeekPingBack setFrom(String from) {
        addParam("from", from);
        return this;
    }

    private SeekPingBack setSeekTime(long seektime) {
        addParam("seektime", String.valueOf(seektime));
        return this;
    }
}

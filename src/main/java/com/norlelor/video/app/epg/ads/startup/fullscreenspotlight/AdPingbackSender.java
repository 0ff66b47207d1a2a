/*
 * Builds the full-screen spotlight ad's pingbacks as PingBackParams maps and posts them through
 * the PingBack singleton, mixing fixed keys with the caller's values. Request pingbacks always go
 * to both LongYuan and Mirror. Click pingbacks have one public method per endpoint, so callers
 * invoke both.
 */
package com.norlelor.video.app.epg.ads.startup.fullscreenspotlight;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class AdPingbackSender
{
    public static void sendLongYuanClickPingback(String block, String isact, String continueValue, String td, String rseat)
    {
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams().add("t", "20").add("rt", "i")
                        .add("rpage", "ad_full_screen_spotlight").add("block", block).add("isact", isact)
                        .add("continue", continueValue).add("td", td).add("rseat", rseat).build());
    }

    public static void sendMirrorClickPingback(String ctp, String rseat)
    {
        // Only ctp and rseat come from the caller; every other Mirror click field is fixed, and
        // c1, r and pbv are sent as empty strings.
        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams().add("t", "20").add("bstp", "1")
                        .add("rpage", "start").add("block", "ad_start_a").add("rseat", rseat).add("ctp", ctp)
                        .add("c1", "").add("r", "").add("pbv", "").build());
    }

    private static void sendMirrorRequestPingback(String stat, long tm)
    {
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("t", "11").add("ri", "ad_full_screen_spotlight").add("ct", "tvdatareq").add("tm", String.valueOf(tm)).add("stat", stat).build());
    }

    /**
     * LongYuan is posted first, then Mirror. Only the Mirror pingback carries tm, converted with
     * String.valueOf (for example 1520 becomes "1520").
     */
    public static void sendRequestPingback(String stat, long tm)
    {
        sendLongYuanRequestPingback(stat);
        sendMirrorRequestPingback(stat, tm);
    }

    private static void sendLongYuanRequestPingback(String stat)
    {
        // The continue value is read from GiantAdManager's state code at send time rather than
        // passed in by the caller.
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("ri", "ad_full_screen_spotlight").add("st", stat).add("t", "11").add("ct", "150619_request").add("continue",
                GiantAdManager.getInstance().getStateCode()).build());
    }
}

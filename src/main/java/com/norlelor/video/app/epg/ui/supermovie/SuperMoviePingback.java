/*
 * Static helpers that build pingback parameter sets for the super movie page and post them through
 * PingBack. Each sender resolves the page name with buildPageName, adds a type code "t" and its
 * fields, then posts through one of two methods. Senders that use postQYPingbackToMirror also add
 * an event id from PingBackUtils.createEventId and "bstp" set to "1". No state is kept between
 * calls.
 */
package com.norlelor.video.app.epg.ui.supermovie;

import android.os.SystemClock;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class SuperMoviePingback
{
    /**
     * Non-ad pages are always "page_super_cinema". Ad pages use the home helper's current tab
     * name, prefixed "tab_" for the full-screen view and "pt_tab_" otherwise, e.g. a tab named X
     * gives "tab_X" or "pt_tab_X".
     */
    private static String buildPageName(boolean isAd, boolean isFullScreenView)
    {
        String page = "";

        if(isAd)
        {
            if(isFullScreenView)
            {
                page = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
            }
            else
            {
                page = "pt_tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
            }
        }
        else
        {
            page = "page_super_cinema";
        }

        return page;
    }

    /**
     * Parameter names do not match the keys: clkType fills block, from fills position, r fills
     * sc1, and sqpid fills sqpid, with an empty pbv.
     */
    public static void sendBlockPingback(boolean isAd, String clkType, String from, String r,
                                         String sqpid)
    {
        String page = buildPageName(isAd, false);
        PingBackParams pb = new PingBackParams().add("t",
                "21").add("rpage", page).add(
                "block", clkType).add("position",
                from).add("bstp", "1")
                .add(
                        "ce", PingBackUtils.createEventId())
                .add("pbv", "").add("sc1", r)
                .add("sqpid",
                        sqpid);
        PingBack.getInstance().postQYPingbackToMirror(
                pb.build());
    }

    /**
     * Uses the full-screen page name and posts via postPingBackToLongYuan, with no event id. from
     * fills block, position fills rseat, call2 fills c1, and c1 fills r.
     */
    public static void sendSeatPingback(boolean isAd, String from, String position,
                                        String call2, String c1)
    {
        String page = buildPageName(isAd, true);
        PingBackParams pb = new PingBackParams().add("t",
                "20").add("rpage", page)
                .add(
                        "block", from).add(
                        "rseat", position).add("c1",
                call2).add("r",
                c1);
        PingBack.getInstance().postPingBackToLongYuan(
                pb.build());
    }

    /**
     * Same key mapping as sendSeatPingback, but with the non-full-screen page name, empty position
     * and pbv, and an event id, posted via the mirror method.
     */
    public static void sendSeatMirrorPingback(boolean isAd, String from, String position,
                                              String call2, String c1)
    {
        String page = buildPageName(isAd, false);
        PingBackParams pb = new PingBackParams().add("t",
                "20").add("rpage", page)
                .add(
                        "block", from).add(
                        "rseat", position).add("c1",
                call2).add("r",
                c1).add("position",
                "").add("bstp", "1")
                .add(
                        "ce", PingBackUtils.createEventId())
                .add("pbv", "");
        PingBack.getInstance().postQYPingbackToMirror(
                pb.build());
    }

    /**
     * Differs from sendSeatMirrorPingback only in type "36" and the absence of pbv.
     */
    public static void sendSeatShowPingback(boolean isAd, String from, String position,
                                            String call2, String c1)
    {
        String page = buildPageName(isAd, false);
        PingBackParams pb = new PingBackParams().add("t",
                "36").add("rpage",
                page).add("block",
                from)
                .add("rseat", position).add("c1",
                        call2)
                .add("r", c1)
                .add("position", "").add("bstp",
                "1")
                .add(
                        "ce", PingBackUtils.createEventId());
        PingBack.getInstance().postQYPingbackToMirror(
                pb.build());
    }

    /**
     * Puts the page name under qtcurl rather than rpage; r fills c1 and r2 fills qpid.
     */
    public static void sendCardPingback(boolean isAd, String from, String r, String r2)
    {
        String page = buildPageName(isAd, true);
        PingBackParams pb = new PingBackParams().add("t",
                "21").add("qtcurl",
                page).add("block",
                from)
                .add("c1", r).add(
                "qpid", r2);
        PingBack.getInstance().postPingBackToLongYuan(
                pb.build());
    }

    /**
     * Page-show event with empty pbv, s2, s3 and s4 values.
     */
    public static void sendPageShowPingback(boolean isAd)
    {
        String page = buildPageName(isAd, false);
        PingBackParams pb = new PingBackParams().add("t",
                "22").add("rpage",
                page).add(
                "ce", PingBackUtils.createEventId())
                .add("bstp", "1")
                .add("pbv", "").add(
                        "s2", "").add("s3",
                "").add("s4", "");
        PingBack.getInstance().postQYPingbackToMirror(
                pb.build());
    }

    /**
     * The argument is a start timestamp from SystemClock.elapsedRealtime, not a length, and is
     * turned into elapsed milliseconds here. For example, a start of 10000 read at 25000 sends tm
     * "15000".
     */
    public static void sendDurationPingback(boolean isAd, long duration)
    {
        duration = SystemClock.elapsedRealtime() - duration;
        String page = buildPageName(isAd, false);
        PingBackParams pb = new PingBackParams().add("t",
                "30").add("rpage",
                page)
                .add("tm", String.valueOf(duration)).add(
                "ce", PingBackUtils.createEventId())
                .add("bstp", "1")
                .add("pbv", "");
        PingBack.getInstance().postQYPingbackToMirror(
                pb.build());
    }

}

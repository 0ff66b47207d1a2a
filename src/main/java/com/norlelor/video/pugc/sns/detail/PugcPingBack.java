/*
 * Sends page pingbacks for clicks, blocks and windowed play sessions. Each event is posted twice,
 * once through postPingBackToLongYuan and once through postQYPingbackToMirror. The static fields
 * are shared by all callers: eventId ties clicks and blocks to the current play session, and
 * screenMode gates the session events. Entering fullscreen sends an end event with the elapsed
 * time. Leaving fullscreen starts a new session with a fresh eventId.
 */
package com.norlelor.video.pugc.sns.detail;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class PugcPingBack {
    public static String pageName = "iqiyihao_detail";
    private static String eventId = "";
    private static String referer = "";
    /**
     * Starts as WINDOWED, so endPlayPingback sends nothing until the mode has been switched to
     * fullscreen.
     */
    private static ScreenMode screenMode = ScreenMode.WINDOWED;
    private static long playStartTime;

    public static void sendClickPingback(String block, String rseat) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20").add("rpage", pageName).add("block", block).addNoEmpty("r", referer).addNoEmpty("rseat", rseat).build());
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("t", "20").add("rpage", pageName).add("block", block).addNoEmpty("r", referer).addNoEmpty("rseat", rseat).add("bstp", "1").add("ce", eventId).build());
    }

    public static void onScreenModeChanged(String source, ScreenMode newScreenMode) {
        // A repeated mode is ignored, so one switch sends exactly one start or end.
        if (screenMode == newScreenMode) {
            return;
        }
        screenMode = newScreenMode;
        if (newScreenMode == ScreenMode.FULLSCREEN) {
            endPlayPingback();
        } else {
            startPlayPingback(source);
        }
    }

    public static void startPlayPingback(String source) {
        if (screenMode == ScreenMode.FULLSCREEN) {
            return;
        }
        // A new eventId is made for each session and is sent as "ce" by later click, block and end
        // pingbacks.
        eventId = PingBackUtils.createEventId();
        playStartTime = System.currentTimeMillis();
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("qtcurl", pageName).add("t", "22").add("bstp", "1").build());
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("rpage", pageName).add("ce", eventId).add("t", "22").add("bstp", "1").add("s2", source).build());
    }

    public static void endPlayPingback() {
        if (screenMode == ScreenMode.WINDOWED) {
            return;
        }
        // The duration is the time since the last start, in milliseconds. A start at 1000 and an
        // end at 4500 give "3500".
        String duration = String.valueOf(System.currentTimeMillis() - playStartTime);
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("qtcurl", pageName).add("td", duration).add("t", "30").add("bstp", "1").add("pbv", "").build());
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("rpage", pageName).add("tm", duration).add("ce", eventId).add("t", "30").add("bstp", "1").build());
    }

    public static void sendPlayBlockPingback(String block) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "21").add("qtcurl", pageName).add("block", block).build());
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("t", "21").add("rpage", pageName).add("block", block).add("bstp", "1").add("ce", eventId).build());
    }

    public static void setReferer(String newReferer) {
        referer = newReferer;
    }
}

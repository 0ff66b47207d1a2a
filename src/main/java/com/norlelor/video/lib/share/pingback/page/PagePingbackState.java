package com.norlelor.video.lib.share.pingback.page;

import android.os.SystemClock;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

/**
 * A page pingback that is owed once: while needSend is set, the page that is left reports its
 * dwell time (PageManager clears the flag before sending).
 */
public class PagePingbackState {
    private static final PagePingbackState instance = new PagePingbackState();

    public volatile boolean needSend = false;

    public static PagePingbackState getInstance() {
        return instance;
    }

    private PagePingbackState() {
    }

    /** Dwell time since enterTime (elapsedRealtime); under 500 ms it is not reported, as the tab pingbacks. */
    public void sendPingback(long enterTime) {
        long tm = SystemClock.elapsedRealtime() - enterTime;
        if (tm < 500) {
            return;
        }
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "30")
                .add("tm", String.valueOf(tm))
                .add("bstp", "1").build());
    }
}

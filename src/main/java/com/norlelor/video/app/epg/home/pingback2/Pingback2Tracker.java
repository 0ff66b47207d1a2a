package com.norlelor.video.app.epg.home.pingback2;

import android.os.SystemClock;

import com.norlelor.video.app.epg.home.component.homepage.HomePingbackReporter;

/**
 * The stay of a tab page that PageManager does not time itself (the detail tab): start() when it
 * shows, stop() when it hides, which posts the stay as the tab's enter pingback (shorter stays
 * than HomePingbackReporter's minimum are not sent).
 */
public class Pingback2Tracker {
    private static long startTime = -1;

    public static synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static synchronized void stop() {
        if (startTime >= 0) {
            HomePingbackReporter.postLongYuanPingback(true, startTime);
            startTime = -1;
        }
    }
}

/*
 * Collects startup timing in static fields and writes it to the log under the StartPerformance
 * tag. The clock marks come from SystemClock.elapsedRealtime, which counts from boot and does not
 * go backwards; build start, build end and the separate costs are supplied by callers. The build
 * start and end setters also take the attach mark and log cold and hot start cost. For meaningful
 * figures, markAppStart must run first and setHomeBuildEnd must run before logTotalCost.
 */
package com.norlelor.video.app.epg.startup;

import android.os.SystemClock;

import com.norlelor.video.app.epg.home.tabbuild.utils.StartupPerfTracker;
import com.norlelor.video.widget.util.LogUtils;

public class HomeBuildTimeHelper {
    /**
     * Each field stays 0 until set; a start cost computed against an unset mark therefore measures
     * from device boot.
     */
    private static long appStartTime = 0l;
    private static long activityAttachTime = 0l;
    private static long coldStartEndTime = 0l;

    private static long coldStartCost = 0l;
    private static long hotStartCost = 0l;
    private static long deviceCheckCost = 0l;
    private static long applicationCost = 0l;
    private static long tabRequestCost = 0l;
    private static long homeBuildStart = 0l;
    private static long homeBuildEnd = 0l;

    private static final String START_PREFS = "StartPerformance";

    public static void markActivityAttach() {
        activityAttachTime = SystemClock.elapsedRealtime();
        LogUtils.i(START_PREFS, "[start performance], activity attach");
    }

    public static void markAppStart() {
        appStartTime = SystemClock.elapsedRealtime();
        LogUtils.i(START_PREFS, "[start performance], galaapplication");
    }

    public static void logStartCost() {
        coldStartEndTime = SystemClock.elapsedRealtime();
        // Example: app start at 1000 ms, attach at 1800 and end at 4000 give a cold cost of 3000
        // and a hot cost of 2200.
        coldStartCost = coldStartEndTime - appStartTime;
        hotStartCost = coldStartEndTime - activityAttachTime;
        LogUtils.i(START_PREFS, "[start performance], cold start cost ", coldStartCost,
                ", application cost ", applicationCost, ", homeBuildTotal "+(coldStartEndTime-StartupPerfTracker.homeBuildStartTime));
        LogUtils.i(START_PREFS, "[start performance], hot start cost ", hotStartCost);
    }

    public static long getColdStartCost() {
        return coldStartCost;
    }

    public static long getHomeBuildStart() {
        return homeBuildStart;
    }

    public static long getHomeBuildEnd() {
        return homeBuildEnd;
    }


    public static long getHotStartCost() {
        return hotStartCost;
    }

    public static void logTotalCost() {
        // The total is init plus build time: an application cost of 500 with build start 2000 and
        // end 3200 logs 1700.
        LogUtils.i(START_PREFS, "[start performance] total cost :", applicationCost + homeBuildEnd-homeBuildStart, " ms",
                "; init:", applicationCost, " ms", "; home build: ", homeBuildEnd-homeBuildStart, " ms", "; device check: ", deviceCheckCost, " ms",
                "; Tab Request: ", tabRequestCost, " ms");
    }

    public static void setApplicationCost(long applicationCost) {
        HomeBuildTimeHelper.applicationCost = applicationCost;
    }

    public static void setDeviceCheckCost(long deviceCheckCost) {
        HomeBuildTimeHelper.deviceCheckCost = deviceCheckCost;
    }

    public static void setHomeBuildStart(long homeBuildStart) {
        // Starting the home build also resets the activity-attach mark, so hot start cost is
        // measured from this point.
        markActivityAttach();
        HomeBuildTimeHelper.homeBuildStart = homeBuildStart;
    }

    public static void setHomeBuildEnd(long homeBuildEnd) {
        // Logged before the end value is stored; that log reads the clock marks and
        // applicationCost, not homeBuildEnd.
        logStartCost();
        HomeBuildTimeHelper.homeBuildEnd = homeBuildEnd;
    }

    public static void setTabRequestCost(long tabRequestCost) {
        HomeBuildTimeHelper.tabRequestCost = tabRequestCost;
    }
}

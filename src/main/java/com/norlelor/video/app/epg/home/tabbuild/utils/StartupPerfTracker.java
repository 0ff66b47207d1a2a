/*
 * Records timestamps for the phases of the home page build in static fields. When logTotalCost
 * runs, it logs each phase's duration as the difference between two of those stamps. Each mark
 * method stores SystemClock.elapsedRealtime() in one field and overwrites any earlier value, so a
 * repeated phase keeps only its last time. No call order is enforced. The summary subtracts
 * whatever the fields hold, and a phase that was never marked contributes its default of zero.
 * That can make a line negative or equal to a raw clock value.
 */
package com.norlelor.video.app.epg.home.tabbuild.utils;

import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;

public class StartupPerfTracker {
    private final static String TAG = "StartPer-HomeBuild";

    /**
     * Public, unlike the other stamps; it is set by markHomeBuildStart.
     */
    public static long homeBuildStartTime;

    private static long preProcessEndTime;
    private static long asyncTabHostStartTime;
    private static long asyncTabHostEndTime;
    private static long layoutTabHostStartTime;
    private static long layoutTabHostEndTime;
    private static long asyncViewPagerStartTime;
    private static long asyncViewPagerEndTime;
    private static long layoutViewPagerStartTime;
    private static long layoutViewPagerEndTime;
    private static long deliverTabDataEndTime;
    private static long buildTabAndPageEndTime;
    /**
     * Set by logTotalCost itself rather than by a mark method, so the last phase ends at the
     * moment the summary is logged.
     */
    private static long layoutPageBlockEndTime;

    public static void markAsyncTabHostEnd() {
        LogUtils.i(TAG, "asyncTabHostEnd");
        asyncTabHostEndTime = SystemClock.elapsedRealtime();
    }

    public static void markAsyncTabHostStart() {
        LogUtils.i(TAG, "asyncTabHostStart");
        asyncTabHostStartTime = SystemClock.elapsedRealtime();
    }

    public static void markAsyncViewPagerEnd() {
        LogUtils.i(TAG, "asyncViewPagerDone");
        asyncViewPagerEndTime = SystemClock.elapsedRealtime();
    }

    public static void markAsyncViewPagerStart() {
        LogUtils.i(TAG, "asyncViewPagerStart");
        asyncViewPagerStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * This stamp divides the two summary lines: buildTab&Page ends here and
     * LayoutPageBlockInViewPager starts here.
     */
    public static void markBuildTabAndPageEnd() {
        LogUtils.i(TAG, "layoutViewPagerDone");
        buildTabAndPageEndTime = SystemClock.elapsedRealtime();
    }

    public static void logTotalCost() {
        layoutPageBlockEndTime = SystemClock.elapsedRealtime();
        // For example, with homeBuildStartTime 1000, preProcessEndTime 1200, deliverTabDataEndTime
        // 1500 and the call at 2600, the log shows homeBuildTotal 1600, preProcessTabData 200,
        // deliverTabData 300 and homeUIBuildTotal 1100.
        if (preProcessEndTime > 0) {     // only log once preprocessing has been marked
            LogUtils.i(TAG,
                    "homeBuildTotal:" + (layoutPageBlockEndTime - homeBuildStartTime)
                    + "\npreProcessTabData:" + (preProcessEndTime - homeBuildStartTime)
                    + "\ndeliverTabData:" + (deliverTabDataEndTime - preProcessEndTime)
                    + "\nhomeUIBuildTotal:" + (layoutPageBlockEndTime - deliverTabDataEndTime)
                    + "\n  buildTab&Page:" + (buildTabAndPageEndTime - deliverTabDataEndTime)
                    + "\n    buildTabTotal:" + (layoutTabHostEndTime - layoutTabHostStartTime + asyncTabHostEndTime - asyncTabHostStartTime)
                    + "\n      asyncCreateTabBar:" + (asyncTabHostEndTime - asyncTabHostStartTime)
                    + "\n      layoutTabBar:" + (layoutTabHostEndTime - layoutTabHostStartTime)
                    + "\n    buildViewPagerTotal:" + (layoutViewPagerEndTime - layoutViewPagerStartTime + asyncViewPagerEndTime - asyncViewPagerStartTime)
                    + "\n      asyncCreateViewPager:" + (asyncViewPagerEndTime - asyncViewPagerStartTime)
                    + "\n      layoutViewPager:" + (layoutViewPagerEndTime - layoutViewPagerStartTime)
                    + "\n  LayoutPageBlockInViewPager:" + (layoutPageBlockEndTime - buildTabAndPageEndTime));
        }
    }

    public static void markLayoutTabHostEnd() {
        LogUtils.i(TAG, "layoutTabHostDone");
        layoutTabHostEndTime = SystemClock.elapsedRealtime();
    }

    public static void markLayoutTabHostStart() {
        LogUtils.i(TAG, "layoutTabHostStart");
        layoutTabHostStartTime = SystemClock.elapsedRealtime();
    }

    public static void markLayoutViewPagerEnd() {
        LogUtils.i(TAG, "layoutViewPagerDone");
        layoutViewPagerEndTime = SystemClock.elapsedRealtime();
    }

    public static void markLayoutViewPagerStart() {
        LogUtils.i(TAG, "layoutViewPagerStart");
        layoutViewPagerStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * The summary measures homeBuildTotal and preProcessTabData from this stamp.
     */
    public static void markHomeBuildStart() {
        homeBuildStartTime = SystemClock.elapsedRealtime();
    }

    public static void markDeliverTabDataEnd() {
        deliverTabDataEndTime = SystemClock.elapsedRealtime();
    }

    public static void markPreProcessEnd() {
        preProcessEndTime = SystemClock.elapsedRealtime();
    }
}

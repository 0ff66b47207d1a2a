/*
 * Holds tab-guide state as static fields, so every caller in the process shares one copy. reset
 * returns all fields to their empty defaults. refreshExpireTime stamps a deadline ten minutes past
 * the current elapsed-realtime clock.
 */
package com.norlelor.video.app.epg.home.widget.tabtip;

import android.os.SystemClock;

/**
 * 盛放引导的一些状态
 */

public class TabTipState {
    public static String currentTab; // 当前完全获得焦点的tab

    public static boolean enabled = true;

    public static String vipTipText = "";
    public static String vipTipTextAlt = "";
    public static String tabTag = "";
    public static boolean shown = false;
    public static long expireTime = Long.MIN_VALUE;
    public static String pendingTag = "";
    private static long lastElapsedTime = Long.MIN_VALUE;

    /**
     * The comparison ignores case and is made from tabTag's side, so a null givenTag yields false.
     */
    public static boolean isSameTab(String givenTag) {
        return tabTag.equalsIgnoreCase(givenTag);
    }

    public static void reset() {
        // After reset, currentTab is the empty string rather than its initial null.
        currentTab = "";
        enabled = true;
        vipTipText = "";
        vipTipTextAlt = "";
        expireTime = Long.MIN_VALUE;
        lastElapsedTime = Long.MIN_VALUE;
        shown = false;
        pendingTag = "";
        tabTag = "";
    }

    /**
     * Uses the monotonic elapsed-realtime clock, so the deadline is unaffected by wall-clock
     * changes. For example, an elapsed time of 5,000 ms gives expireTime 5,000 + 600,000 =
     * 605,000.
     */
    public static void refreshExpireTime() {
        TabTipState.lastElapsedTime = SystemClock.elapsedRealtime();
        expireTime = TabTipState.lastElapsedTime + (10 * ONE_MINUTE);
    }

    private static final long ONE_MINUTE = 60 * 1000L;
}

package com.norlelor.video.lib.share.ifimpl.periodim;

/**
 * How often a page's data is fetched again: each page has a period level, each level an interval
 * in milliseconds. No page sets a level of its own yet, so every page has the default level.
 */
public class DataRefreshPeriodism {
    public static final int LEVEL_DEFAULT = 0;
    private static final int[] INTERVALS = {30 * 60 * 1000};
    private static final DataRefreshPeriodism INSTANCE = new DataRefreshPeriodism();

    public static DataRefreshPeriodism getInstance() {
        return INSTANCE;
    }

    public int getPeriodLevel(String pageId) {
        return LEVEL_DEFAULT;
    }

    public int getIntervalTime(int level) {
        return level >= 0 && level < INTERVALS.length ? INTERVALS[level] : INTERVALS[LEVEL_DEFAULT];
    }

    public int getPeriodType(String pageId) {
        return getPeriodLevel(pageId);
    }

    public int getRefreshPeriod(int level) {
        return getIntervalTime(level);
    }
}

package com.norlelor.tvapi.tv3.cache;

/**
 * The tv3 name of the register cache: the same shared RegisterDataCache as
 * com.norlelor.tvapi.cache.ApiDataCache, plus the server time.
 */
public class ApiDataCache extends com.norlelor.tvapi.cache.ApiDataCache {

    private static final TimeDataCache timeDataCache = new TimeDataCache();

    public static TimeDataCache getTimeDataCache() {
        return timeDataCache;
    }
}

/*
 * Gives shared static access to one RegisterDataCache and one TimeDataCache, so every caller reads
 * and writes the same stored values.
 */
package com.norlelor.tvapi.cache;

import com.norlelor.tvapi.tv3.cache.TimeDataCache;

public class ApiDataCache {

    private static RegisterDataCache registerDataCache = new RegisterDataCache();

    public static RegisterDataCache getRegisterDataCache() {
        return registerDataCache;
    }

    /** The server time, kept as the register data is. */
    private static final TimeDataCache timeDataCache = new TimeDataCache();

    public static TimeDataCache getTimeDataCache() {
        return timeDataCache;
    }
}

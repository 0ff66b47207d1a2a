package com.norlelor.tvapi.cache;

public class ApiDataCache {

    /**
     * One shared instance for the whole process, created when the class is loaded.
     */
    private static RegisterDataCache registerDataCache = new RegisterDataCache();

    public static RegisterDataCache getRegisterDataCache() {
        return registerDataCache;
    }
}

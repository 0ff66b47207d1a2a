package com.norlelor.hcdndownloader.cleanassistant.cachedefine;

/**
 * A cache found by a scan: an app's caches (mIndex = package name) or a file on the storage
 * (mIndex = its path).
 */
public class CacheInfo {
    // package name or file path
    public String mIndex;
    // size of the app's internal cache
    public long mInSize;
    // size of the external cache or of the file
    public long mSize;
    // whether cleaning it is advised (false for files only likely to be caches)
    public boolean mIsAdvised = true;
}

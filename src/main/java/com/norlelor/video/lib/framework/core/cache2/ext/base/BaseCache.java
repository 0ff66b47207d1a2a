/*
 * Abstract ICache base that answers null for both memory and disk cache lookups and ignores
 * removeDir calls.
 */
package com.norlelor.video.lib.framework.core.cache2.ext.base;

import com.norlelor.video.lib.framework.core.cache2.ext.ifs.ICache;

public abstract class BaseCache implements ICache {

    @Override
    public ICache getMemoryCache() {
        return null;
    }

    @Override
    public ICache getDiskCache() {
        return null;
    }

    @Override
    public void removeDir(String dirname) {

    }
}

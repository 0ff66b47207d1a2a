/*
 * Shared removal, size and presence checks for cache types, keyed by string.
 */
package com.norlelor.video.lib.framework.core.cache2.ext.ifs;

import java.util.List;

public interface ICommon {

    long size();

    boolean remove(String key);

    void remove(List<String> keys);

    void removeAll();

    void removeDir(String dirname);

    boolean isCached(String key);

}

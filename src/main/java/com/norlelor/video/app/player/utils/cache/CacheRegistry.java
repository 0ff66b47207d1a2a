/*
 * Lazily builds, on the first call, one shared list holding the SystemPlayerCache and
 * PumaPlayerCache singletons in that order, and returns that same list on every later call.
 */
package com.norlelor.video.app.player.utils.cache;

import java.util.ArrayList;
import java.util.List;

public class CacheRegistry {
    private static List<CapabilityOptions> caches = null;

    public static List<CapabilityOptions> getCaches() {
        if(caches == null) {
            caches = new ArrayList<>();

            caches.add(SystemPlayerCache.getInstance());
            caches.add(PumaPlayerCache.getInstance());
        }
        return caches;
    }
}

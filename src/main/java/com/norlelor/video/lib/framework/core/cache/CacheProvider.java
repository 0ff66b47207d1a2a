/*
 * Process-wide singleton holding one shared string-keyed map, created lazily by the holder class
 * on the first getInstance call. getValue and putValue lock the instance, while getMap hands out
 * the map itself.
 */
package com.norlelor.video.lib.framework.core.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheProvider {

    private Map<String, Object> map;

    private static class Holder {
        private static CacheProvider instance = new CacheProvider();
    }

    public static CacheProvider getInstance() {
        return CacheProvider.Holder.instance;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    private CacheProvider() {
        map = new HashMap<String, Object>();
    }

    public String getValue(String key, String backupValue) {
        synchronized (this) {
            // The stored value is cast to String; a missing key yields backupValue instead.
            String result = (String) map.get(key);
            return result != null ? result : backupValue;
        }
    }

    public void putValue(String key, String value) {
        synchronized (this) {
            map.put(key, value);
        }
    }
}

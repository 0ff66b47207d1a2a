/*
 * Keeps a process-wide map of string values in a single instance. Reads and writes hold the
 * instance lock, so callers on different threads see consistent entries.
 */
package com.norlelor.video.lib.share.tobcustom;

import java.util.HashMap;
import java.util.Map;

public class CustomValueStore {

    private Map<String, Object> values;

    private static class CustomValueStoreHolder {
        private static CustomValueStore instance = new CustomValueStore();
    }

    private CustomValueStore() {
        values = new HashMap<>();
    }

    public static CustomValueStore getInstance() {
        return CustomValueStoreHolder.instance;
    }

    /**
     * Returns defaultValue both when the key is absent and when it maps to null; after
     * putValue("k", null), getValue("k", "x") returns "x".
     */
    public String getValue(String key, String defaultValue) {
        synchronized (CustomValueStore.this) {
            String value = (String) values.get(key);
            if (value != null) {
                return value;
            }
            return defaultValue;
        }
    }

    public void putValue(String key, String value) {
        synchronized (CustomValueStore.this) {
            values.put(key, value);
        }
    }
}

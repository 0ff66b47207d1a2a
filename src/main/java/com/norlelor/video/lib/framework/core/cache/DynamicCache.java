package com.norlelor.video.lib.framework.core.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide store of the dynamic (server-sent) settings, key to value. It is Serializable
 * so that the whole store can be saved to and loaded from the disk cache.
 */
public class DynamicCache implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final DynamicCache sInstance = new DynamicCache();

    private final HashMap<String, Object> mMap = new HashMap<String, Object>();

    public static DynamicCache get() {
        return sInstance;
    }

    /** A copy of the entries. */
    public synchronized Map<String, Object> getDynamicMap() {
        return new HashMap<String, Object>(mMap);
    }

    public synchronized Object get(String key) {
        return mMap.get(key);
    }

    /** A null value removes the key. */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            mMap.remove(key);
        } else {
            mMap.put(key, value);
        }
    }

    public synchronized void putAll(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void putAll(DynamicCache other) {
        if (other != null && other != this) {
            putAll(other.getDynamicMap());
        }
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** The value as a boolean: a Boolean, or text "true"/"1"; else defaultValue. */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String text = String.valueOf(value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public long getLong(String key, long defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        put(key, value);
    }
}

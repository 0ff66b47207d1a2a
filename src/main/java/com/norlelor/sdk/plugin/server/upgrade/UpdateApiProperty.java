package com.norlelor.sdk.plugin.server.upgrade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device and app values sent with plugin upgrade requests.
 */
public class UpdateApiProperty {
    private static final UpdateApiProperty sInstance = new UpdateApiProperty();
    private final Map<String, String> mValues = new ConcurrentHashMap<String, String>();

    public static UpdateApiProperty getInstance() {
        return sInstance;
    }

    public void putString(String key, String value) {
        if (key != null && value != null) {
            mValues.put(key, value);
        }
    }

    public String getString(String key) {
        return mValues.get(key);
    }
}

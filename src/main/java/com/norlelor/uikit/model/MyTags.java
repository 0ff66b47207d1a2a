/*
 * Stores values of any type under string keys in one HashMap; setTag adds or overwrites. The typed
 * getters return the default or null when the value is missing or of another type.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 按key存放的附加数据。
 */
public class MyTags implements Serializable {
    public static final String TAG = "MyTags";

    private static final long serialVersionUID = -8758996247138431444L;

    private Map<String, Object> myTag = new HashMap<String, Object>();

    public boolean containTag(String key) {
        return myTag.containsKey(key);
    }

    public boolean getBooleanTag(String key, boolean defaultValue) {
        boolean result = defaultValue;
        Object obj = myTag.get(key);
        if (obj instanceof Boolean) {
            result = (Boolean)obj;
        }
        return result;
    }

    public String getStringTag(String key) {
        String result = null;
        Object obj = myTag.get(key);
        if (obj instanceof String) {
            result = (String)obj;
        }
        return result;
    }

    public Object getTag(String key) {
        return myTag.get(key);
    }

    /**
     * A null value still makes containTag report the key as present, while getTag returns null for
     * it.
     */
    public void setTag(String key, Object value) {
        myTag.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getTag(String key, Class<T> type) {
        // The type argument is not checked at run time; the cast is unchecked, so a mismatch only
        // shows where the caller uses the result.
        T result = null;
        Object obj = myTag.get(key);
        if (obj != null) {
            result = (T)obj;
        }
        return result;

    }
}

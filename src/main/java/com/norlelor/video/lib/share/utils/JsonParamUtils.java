package com.norlelor.video.lib.share.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads values out of the JSON objects that the server's models carry (data, pingback, extension),
 * answering the default when the object or the key is missing or the value has another type.
 */
public class JsonParamUtils {

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        String value = json.getString(key);
        return value == null ? defaultValue : value;
    }

    /** The number under the key, or null when there is none. */
    public static Long getLong(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        try {
            return json.getLong(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONObject json, String key, JSONObject defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            JSONObject value = json.getJSONObject(key);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        return getJsonObject(json, key, defaultValue);
    }

    /** The value kept for the given app version in a version-to-value map. */
    public static String getVersionValue(JSONObject json, String version, String defaultValue) {
        return getString(json, version, defaultValue);
    }
}

/*
 * Static process-wide map from string keys to event ids; generate delegates id creation to
 * PingBackUtils.createEventId, and save overwrites any id already stored under the key.
 */
package com.norlelor.video.lib.share.pingback2.utils;

import android.support.v4.util.ArrayMap;

import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;

public class Ce {
    private static ArrayMap<String, String> cache = new ArrayMap<>();

    public static String generate() {
        return PingBackUtils.createEventId();
    }

    public static String get(String key) {
        return cache.get(key);
    }

    public static void remove(String key) {
        cache.remove(key);
    }

    public static void save(String key, String eventId) {
        cache.put(key, eventId);
    }
}

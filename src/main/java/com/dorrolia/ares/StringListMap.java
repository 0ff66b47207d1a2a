/*
 * Map from a header name to its list of values that ignores invalid entries.
 */
package com.dorrolia.ares;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class StringListMap {
    private HashMap<String, List<String>> map = new HashMap<>();

    public void put(String key, List<String> values) {
        // A null or empty key, or a null or empty list, is dropped silently; a repeated key
        // replaces the earlier list.
        if (TextUtils.isEmpty(key) || values == null || values.isEmpty()) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, values);
    }
}

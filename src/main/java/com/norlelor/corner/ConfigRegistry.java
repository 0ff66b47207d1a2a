/*
 * Keeps one process-wide map from a key to a CornerInfo, and the holder class creates that
 * instance on first use. parseItems fills the map from a JSON array, taking at most one key from
 * each element and using the element's array index as its priority, so earlier entries get lower
 * numbers. Items build up across calls until clearItems empties the map, and getItems hands out
 * the map itself, not a copy.
 */
package com.norlelor.corner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigRegistry {
    // key -> corner info
    private Map<String, CornerInfo> items = new HashMap<>();

    private static class InstanceHolder {
        static final ConfigRegistry INSTANCE = new ConfigRegistry();
    }

    public static ConfigRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearItems() {
        items.clear();
    }

    public Map<String, CornerInfo> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Input that is not a JSONArray, including null, is ignored. A key that repeats replaces the
     * earlier entry and keeps the later index as its priority.
     */
    public void parseItems(Object json) {
        if (json != null && json instanceof com.alibaba.fastjson.JSONArray) {
            JSONArray jsonArr = (JSONArray) json;
            for (int i = 0; i < jsonArr.size(); i++) {
                JSONObject entry = jsonArr.getJSONObject(i);
                // Only the first key the key-set iterator yields is read, and any other keys in
                // the same object are ignored. An empty object adds nothing.
                Iterator<String> keyInterator = entry.keySet().iterator();
                if (keyInterator.hasNext()) {
                    String iKey = keyInterator.next();
                    if (ItemUtils2.isEmpty(iKey)) {
                        continue;
                    }

                    CornerInfo info = CornerInfo.create();
                    info.priority = i; // position in the array
                    // A missing or null value gives text "". For example,
                    // [{"vip":"VIP"},{"live":"LIVE"}] gives vip priority 0 and live priority 1.
                    info.text = ItemUtils2.getJsonString(entry, iKey, "");
                    items.put(iKey, info);
                }
            }
        }
    }
}

/*
 * Static helpers that turn a named child object of the config JSON into ordered key/value lists,
 * and convert a date-time string into epoch milliseconds. When the child object is missing, both
 * list helpers log a warning and return an empty list, so callers can loop without null checks.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import android.text.TextUtils;
import android.util.Pair;

import com.norlelor.video.widget.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class JsonUtils2 {
    /**
     * <p>将 int 型的键值对格式存储的列表解析为静态列表
     * <p>json中没有相应的项，不会被解析
     *
     * @param itemName json 中单个配置项名称，如：control
     */
    static List<Pair<String, Integer>> getIntItems(JSONObject parent, String itemName) {
        final List<Pair<String, Integer>> list = new ArrayList<>();

        final JSONObject items = parent.optJSONObject(itemName);
        if (items != null) {
            final Iterator<String> keys = items.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                // A value that is not a number gives 0 from optInt, so the key is still listed,
                // paired with 0.
                final Integer value = items.optInt(key);
                list.add(new Pair<>(key, value));
            }
        } else {
            LogUtils.w("JsonUtils", "getItemList not found: " + itemName);
        }

        return list;
    }

    /**
     * <p>将 map 样式的键值对象解析为列表样式的键值对，便于后续有序处理和存储
     * <p>json中没有相应的项，不会被解析
     *
     * @param itemName json 中单个配置项名称，如：guideConfig/recognizeConfig
     */
    static List<Pair<String, JSONObject>> getObjectItems(JSONObject parent, String itemName) {
        final List<Pair<String, JSONObject>> list = new ArrayList<>();

        final JSONObject items = parent.optJSONObject(itemName);
        if (items != null) {
            final Iterator<String> keys = items.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                // A key whose value is not a JSON object is logged and skipped, so the list can be
                // shorter than the number of keys.
                final JSONObject value = items.optJSONObject(key);
                if (value != null) {
                    list.add(new Pair<>(key, value));
                } else {
                    LogUtils.i("JsonUtils", "getItemList item ", key, " has no content");
                }
            }
        } else {
            LogUtils.w("JsonUtils", "getItemList not found: " + itemName);
        }

        return list;
    }

    static long parseDateMillis(JSONObject json, String name) {
        // A new formatter is made on each call because SimpleDateFormat instances are not safe to
        // share between threads. It parses in the device's default time zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String timeStr = json.optString(name);
        if (TextUtils.isEmpty(timeStr)) {
            return 0;
        }

        long endTime = 0;
        // An unparseable string is logged and leaves the result at 0, the same value a missing
        // string gives.
        try {
            Date date = format.parse(timeStr);
            endTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endTime;
    }
}

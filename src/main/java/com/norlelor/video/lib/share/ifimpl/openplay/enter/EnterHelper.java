/*
 * Builds an EnterInfo from either of two inputs: the query parameters of a Uri, or a JSON string
 * with the same keys. Both read uri, from and mine as strings and flatten the data object into a
 * map of string values. The map is set only when it is non-empty. A parse failure sets data to
 * null, which EnterManager later rejects.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.enter;

import android.net.Uri;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.enter.model.EnterInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EnterHelper {
    public static EnterInfo parseUri(Uri uri) {
        String path = uri.getQueryParameter("uri");
        String from = uri.getQueryParameter("from");
        String mine = uri.getQueryParameter("mine");
        String jsonStr = uri.getQueryParameter("data");
        EnterInfo enterInfo = new EnterInfo(path, from, mine);
        try {
            if (!(StringUtils.isEmpty(jsonStr) || "null".equals(jsonStr))) {
                LogUtils.d("QEnter/EnterHelper", "eData -> " + jsonStr);
                // Strip surrounding quotes if the data was passed as a quoted string
                if (jsonStr.startsWith("\"") && jsonStr.endsWith("\"")) {
                    // Example: a quoted data value "{"id":7}" becomes {"id":7}, which then yields
                    // the map {id="7"}.
                    jsonStr = jsonStr.substring(1, jsonStr.length() - 1);
                }
                LogUtils.d("QEnter/EnterHelper", "eData -> " + jsonStr);
                Map<String, String> data = toStringMap(new JSONObject(jsonStr));
                if (!ListUtils.isEmpty((Map) data)) {
                    enterInfo.setData(data);
                }
            }
        } catch (Exception e) {
            // uri, from and mine were already set by the constructor, so only data is cleared.
            enterInfo.setData(null);
            e.printStackTrace();
        }
        return enterInfo;
    }

    private static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers, booleans and nested objects into their string form, so 7
            // becomes "7".
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static EnterInfo parseJson(String jsonStr) {
        EnterInfo enterInfo = new EnterInfo();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Missing keys give empty strings, not null.
            String uri = json.optString("uri");
            String from = json.optString("from");
            String mine = json.optString("mine");
            enterInfo.setUri(uri);
            enterInfo.setFrom(from);
            enterInfo.setMine(mine);
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                LogUtils.d("QEnter/EnterHelper", "eData -> " + dataJson.toString());
                Map<String, String> data = toStringMap(dataJson);
                if (!ListUtils.isEmpty((Map) data)) {
                    enterInfo.setData(data);
                }
            }
        } catch (Exception e) {
            // If the outer JSON fails to parse, uri, from and mine keep whatever EnterInfo() set.
            enterInfo.setData(null);
            e.printStackTrace();
        }
        return enterInfo;
    }
}

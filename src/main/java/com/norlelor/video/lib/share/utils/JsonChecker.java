package com.norlelor.video.lib.share.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * Emptiness of the JSON data of server models.
 */
public class JsonChecker {

    /** True for no object or an object without keys. */
    public static boolean isEmpty(JSONObject json) {
        return json == null || json.isEmpty();
    }
}

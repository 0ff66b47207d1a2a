/*
 * Joins map entries into a query string that starts with "?" and uses "&" between pairs, in the
 * map's iteration order, with keys and values not encoded.
 */
package com.norlelor.video.player.feature.airecognize.utils;

import java.util.Map;

public class QueryStringUtils {
    public static String buildQueryString(Map<String, String> params) {
        StringBuffer queryString = null;
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (queryString == null) {
                    queryString = new StringBuffer();
                    queryString.append("?");
                } else {
                    queryString.append("&");
                }
                queryString.append(key).append("=").append(value);
            }
            // A null map or an empty map gives null and not "". A null value is appended as
            // "null". For example {a=1, b=2} gives "?a=1&b=2".
            return queryString != null ? queryString.toString() : null;
        }
        return null;
    }
}

/*
 * Builds an MD5 signature over request parameters: copies them into a key-sorted map, drops any
 * existing sign entry, joins each pair as key=value|, appends a fixed suffix and hashes the
 * result, e.g. {b=2, a=1} becomes a=1|b=2| before the suffix.
 */
package com.norlelor.video.lib.framework.core.utils;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignUtils {
    public static String signCommunity(Map<String, String> map) {
        SortedMap<String, String> mapString = new TreeMap<String, String>(map);
        mapString.remove("sign");

        StringBuilder temp = new StringBuilder();
        for (String key : mapString.keySet()) {
            Object val = mapString.get(key);
            temp.append(key).append("=").append(StringUtils.defaultIfEmpty((String) val, ""))
                    .append("|");
        }
        temp.append("YOUR_SIGN_SECRET");

        return StringUtils.md5(temp.toString());
    }
}

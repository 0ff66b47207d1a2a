/*
 * Builds the plain string that is later hashed into a request token: the secret, then the
 * non-empty parameter values ordered by key, then the version and the timestamp. sign runs
 * filterParams and then concatenateValues; version and timestamp are fixed per instance, so one
 * signer serves one request time.
 */
package com.pridelix.wspay.model.volley;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RequestSigner {


    private int version;

    private String timestamp;

    public RequestSigner(int version, String timestamp) {
        this.version = version;
        this.timestamp = timestamp;
    }

    public Integer getVersion() {
        return version;
    }

    public String sign(String secret, Map<String, String> parasMap) {


        // A null or empty map yields an empty string, not the secret followed by version and
        // timestamp.
        if (null == parasMap || parasMap.isEmpty()) {
            return "";
        }
        Map<String, String> newParasMap = filterParams(parasMap);

        // secret + values sorted by key + version + timestamp
        StringBuilder sb = new StringBuilder();
        sb.append(secret);
        sb.append(concatenateValues(newParasMap));
        sb.append(getVersion());
        sb.append(getTimestamp());
        return sb.toString();
    }

    /**
     * Drops entries whose value is null or empty and the token, v and t keys, which the caller
     * adds after signing; token is matched case-insensitively, v and t exactly. For example {a=1,
     * b=, t=9} gives {a=1}.
     */
    public Map<String, String> filterParams(Map<String, String> parasMap) {
        Map<String, String> newParasMap = new HashMap<String, String>();
        if (parasMap.isEmpty()) {
            return newParasMap;
        }
        for (Map.Entry<String, String> m : parasMap.entrySet()) {
            String value = m.getValue();
            String key = m.getKey();
            if (!TextUtils.isEmpty(value) && !"token".equalsIgnoreCase(key)
                    && !"v".equals(key) && !"t".equals(key)) {
                newParasMap.put(key, value);
            }
        }
        return newParasMap;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Joins only the values, with no separator, in natural String order of the keys, so {b=2, a=1,
     * c=3} gives "123".
     */
    public String concatenateValues(Map<String, String> parasMap) {
        List<String> sortList = new ArrayList<String>(parasMap.keySet());
        Collections.sort(sortList);
        StringBuilder stringBuilder = new StringBuilder(1024);
        for (int i = 0, j = sortList.size(); i < j; ++i) {
            String key = sortList.get(i);
            stringBuilder.append(parasMap.get(key));
        }
        return stringBuilder.toString();
    }


}

package com.norlelor.tvapi.http.headers;

import com.norlelor.tvapi.utils.StringUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class HttpHeaders implements Serializable {
    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String str, String str2) {
        put(str, str2);
    }

    public String get(String str) {
        return this.headersMap.get(str);
    }

    /**
     * This returns the live backing map, not a copy, so changes made through it bypass the
     * empty-value check in put.
     */
    public LinkedHashMap<String, String> getHeadersMap() {
        return this.headersMap;
    }

    public void put(String str, String str2) {
        // Null or empty names and values are ignored, so no header ever maps to an empty string.
        if (StringUtils.isEmpty(str) || StringUtils.isEmpty(str2)) {
            return;
        }
        synchronized (this.headersMap) {
            // Removing first moves a replaced header to the end of the insertion order. A plain
            // put would keep its old position.
            this.headersMap.remove(str);
            this.headersMap.put(str, str2);
        }
    }

    public void remove(String str) {
        this.headersMap.remove(str);
    }

    @Override
    public String toString() {
        return "HttpHeaders{headersMap=" + this.headersMap + "}";
    }
}

/*
 * Holds header name/value pairs in a LinkedHashMap, so iteration follows insertion order.
 */
package com.norlelor.tvapi.http.headers;

import com.norlelor.tvapi.utils.StringUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class HttpHeaders implements Serializable {
    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String name, String value) {
        put(name, value);
    }

    public String get(String name) {
        return this.headersMap.get(name);
    }

    /**
     * Returns the live map, so changes made through it alter these headers directly.
     */
    public LinkedHashMap<String, String> getHeadersMap() {
        return this.headersMap;
    }

    public void put(String name, String value) {
        // If StringUtils.isEmpty reports the name or the value as empty, nothing changes, so
        // clearing a header needs remove.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(value)) {
            return;
        }
        synchronized (this.headersMap) {
            // Removing first moves a replaced header to the end, because a plain put would keep
            // its old position.
            this.headersMap.remove(name);
            this.headersMap.put(name, value);
        }
    }

    public void remove(String name) {
        this.headersMap.remove(name);
    }

    @Override
    public String toString() {
        return "HttpHeaders{headersMap=" + this.headersMap + "}";
    }
}

/*
 * Collects the parts of a response through chained setters that each return the builder itself:
 * result code, body, cache key, headers parsed from JSON, and transfer stats.
 */
package com.dorrolia.ares;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBuilder {

    /**
     * Starts as an empty map, so headers are never null, even when setHeaders gets empty or
     * malformed JSON.
     */
    private StringListMap headers;
    private String body;
    private int code;
    private RequestStats stats;
    private String cacheKey;
    
    public ResponseBuilder() {
        headers = new StringListMap();
    }

    public ResponseBuilder setStats(RequestStats stats) {
        this.stats = stats;
        // Reports the stats as soon as they are set; passing null throws NullPointerException.
        this.stats.report();
        return this;
    }

    public ResponseBuilder setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Expects a JSON object whose values are arrays of strings; for example {"Accept":["a","b"]}
     * becomes key Accept with the list [a, b].
     */
    public ResponseBuilder setHeaders(String headers) {
        if(TextUtils.isEmpty(headers)){
            return this;
        }
        try {
            JSONObject temp = new JSONObject(headers);
            StringListMap result = new StringListMap();
            Iterator<String> keys = temp.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray array = temp.getJSONArray(key);
                List<String> values = new ArrayList<>();
                for(int i = 0; i < array.length(); i++) {
                    // A non-string element makes this cast throw ClassCastException, which the
                    // JSONException catch does not handle.
                    values.add((String) array.get(i));
                }
                // StringListMap silently drops empty keys and empty arrays.
                result.put(key,values);
            }
            // Replaced only after the whole object has parsed, so a JSONException midway leaves
            // the earlier headers in place.
            this.headers = result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ResponseBuilder setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public ResponseBuilder setCode(int code) {
        this.code = code;
        return this;
    }
}

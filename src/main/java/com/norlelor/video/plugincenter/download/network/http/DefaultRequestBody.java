/*
 * Collects name/value pairs through a Builder and serializes them as one JSON object, both as
 * UTF-8 bytes for sending and as text for logging.
 */
package com.norlelor.video.plugincenter.download.network.http;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class DefaultRequestBody implements RequestBody {

    List<String[]> nameAndValues;

    @Override
    public byte[] getRequestData() {
        // TreeMap sorts the keys, so the output order is fixed, and a repeated name keeps its last
        // value; for example, adding b=2, then a=" 1 ", then b=3 gives {"a":"1","b":"3"}.
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < nameAndValues.size(); i++) {
            String[] strings = nameAndValues.get(i);
            params.put(strings[0], strings[1]);
        }

        return new JSONObject(params).toString().getBytes(Charset.forName("UTF-8"));
    }

    /**
     * JSON to string
     */
    @Override
    public String toString() {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < nameAndValues.size(); i++) {
            String[] strings = nameAndValues.get(i);
            params.put(strings[0], strings[1]);
        }

        return new JSONObject(params).toString();
    }

    /**
     * The body keeps the builder's list itself, not a copy.
     */
    private DefaultRequestBody(Builder builder) {
        this.nameAndValues = builder.namesAndValues;
    }

    public static final class Builder {

        List<String[]> namesAndValues;

        public Builder() {
            this.namesAndValues = new ArrayList(20);
        }

        public Builder add(String name, String value) {
            String[] nameAndValue = new String[2];
            nameAndValue[0] = name;
            // Values are trimmed here; a null value throws NullPointerException from trim.
            nameAndValue[1] = value.trim();
            this.namesAndValues.add(nameAndValue);
            return this;
        }

        public RequestBody build() {
            return new DefaultRequestBody(this);
        }
    }
}

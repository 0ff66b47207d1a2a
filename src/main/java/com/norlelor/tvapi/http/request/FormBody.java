/*
 * Gathers string pairs into a fastjson JSONObject and writes them out as one JSON object; a
 * repeated key overwrites its earlier value.
 */
package com.norlelor.tvapi.http.request;

import com.alibaba.fastjson.JSONObject;

public final class FormBody {
    private JSONObject jsonObject;

    {
        jsonObject = new JSONObject();
    }

    public FormBody() {

    }

    public void put(String key, String value) {
        jsonObject.put(key, value);
    }

    public String toJsonString() {
        return jsonObject.toJSONString();
    }
}

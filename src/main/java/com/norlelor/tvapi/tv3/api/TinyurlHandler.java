/*
 * Shapes one ApiRegistry request: no URL parameters, headers without Authorization, and a JSON
 * body built from a two-element parameter vector.
 */
package com.norlelor.tvapi.tv3.api;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final class TinyurlHandler extends JAPIItemCallback {
    private ApiRegistry owner;

    TinyurlHandler(ApiRegistry owner) {
        this.owner = owner;
    }

    /**
     * Returns null whatever vector is given, so this callback contributes no URL parameters.
     */
    @Override // com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback
    public final Vector<String> buildUrlParameters(Vector<String> vector) {
        return null;
    }

    /**
     * Only two headers are set, Request-Id from the URL and Pass-Param from the register cache; no
     * Authorization entry is added.
     */
    @Override // com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback
    public final Map<String, String> buildHeaderParameters(Vector<String> vector, String requestUrlString) {
        Map<String, String> headerParams = new HashMap<>(1);
        headerParams.put("Request-Id", BaseApi.buildUniqueId(requestUrlString));
        headerParams.put("Pass-Param", ApiDataCache.getRegisterDataCache().getPASS_PARAM());
        return headerParams;
    }

    /**
     * Expects exactly two entries, url then expire; null or any other size gives an empty body.
     */
    @Override // com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback
    public final String buildPostParameters(Vector<String> params) {
        if (params == null || params.size() != 2) {
            return "";
        }
        // Example: entries "a" and "60" give a JSON object with url "a" and expire "60" as
        // strings; the body is logged under TinyUrlApi before being returned.
        JSONObject json = new JSONObject();
        json.put("url", params.get(0));
        json.put("expire", params.get(1));
        String body = json.toJSONString();
        ApiLogger.log("TinyUrlApi", "body-" + body);
        return body;
    }
}

/*
 * Builds the per-request headers and URL parameters for the host upgrade item that OtaUpgradeApi
 * registers. Both methods are called with the request's parameters; only the header method uses
 * the API key.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final class OtaHostUpdateCallback extends JAPIItemCallback {
    private OtaUpgradeApi owner;

    @Override  // com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback
    public final Map<String, String> buildHeaderParameters(Vector<String> params, String apiKey) {
        // The capacity of 2 matches the two headers added below.
        Map<String, String> header = new HashMap<>(2);
        // Authorization is read from the register cache on every call rather than stored, so each
        // request carries whatever value the cache holds at that moment.
        header.put("Authorization", ApiDataCache.getRegisterDataCache().getAuthorization());
        header.put("Request-Id", BaseApi.buildUniqueId(apiKey));
        return header;
    }

    @Override  // com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback
    public final Vector<String> buildUrlParameters(Vector<String> params) {
        // Returns the caller's own Vector, not a copy, so the values pass through untouched.
        return params;
    }
}

/*
 * Supplies URL parameters and headers for one ApiRegistry request: parameters unchanged, plus
 * Authorization, Request-Id and Pass-Param.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final class RelationCardHandler extends JAPIItemCallback {
    private ApiRegistry owner;

    RelationCardHandler(ApiRegistry owner) {
        this.owner = owner;
    }

    /**
     * No parameters are injected here; the caller's vector is returned directly.
     */
    @Override // com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback
    public final Vector<String> buildUrlParameters(Vector<String> paramsList) {
        return paramsList;
    }

    /**
     * Builds a new map each time; only requestUrlString influences Request-Id, and the two cached
     * values are looked up fresh from the register cache on every call.
     */
    @Override // com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback
    public final Map<String, String> buildHeaderParameters(Vector<String> vector, String requestUrlString) {
        Map<String, String> headerParams = new HashMap<>(2);
        headerParams.put("Authorization", ApiDataCache.getRegisterDataCache().getAuthorization());
        headerParams.put("Request-Id", BaseApi.buildUniqueId(requestUrlString));
        headerParams.put("Pass-Param", ApiDataCache.getRegisterDataCache().getPASS_PARAM());
        return headerParams;
    }
}

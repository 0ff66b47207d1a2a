/*
 * Request callback for one ApiRegistry call that contributes no URL parameters and attaches
 * Authorization, Request-Id and Pass-Param headers.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final class ImgDocsHandler extends JAPIItemCallback {
    private ApiRegistry owner;

    ImgDocsHandler(ApiRegistry owner) {
        this.owner = owner;
    }

    /**
     * Always returns null, regardless of the vector passed in.
     */
    @Override // com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback
    public final Vector<String> buildUrlParameters(Vector<String> paramsList) {
        return null;
    }

    /**
     * A new map per call; Request-Id is built from the request URL, and the two other headers are
     * read from the register cache at that moment.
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

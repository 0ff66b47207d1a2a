/*
 * Callback for the tabinfo item: URL values pass through unchanged, and each request carries an
 * Authorization header from the register data cache and a Request-Id.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

final class TabInfoCallback
extends JAPIItemCallback {
    private HomeApi owner;

    @Override
    public final Vector<String> buildUrlParameters(Vector<String> vector) {
        return vector;
    }

    @Override
    public final Map<String, String> buildHeaderParameters(Vector<String> vector, String string) {
        HashMap<String, String> hashMap = new HashMap<String, String>(2);
        // The Authorization header is read from the cache on every call, so it uses whatever
        // register data is current when the request is built.
        hashMap.put("Authorization", ApiDataCache.getRegisterDataCache().getAuthorization());
        hashMap.put("Request-Id", BaseApi.buildUniqueId(string));
        return hashMap;
    }
}

/*
 * Requests "pls" through the ApiRegistry group with four caller values, followed by the cached DRM
 * enable flag as a fifth argument. A wrong-sized or null array fails fast with code 0. Otherwise
 * the call runs synchronously, is logged under a new request id and is passed to
 * handleResultWithLog together with the callback.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class PlayListApi<T extends ApiResult> extends Api<T> {
    public PlayListApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly four values are required; three or five are rejected the same way as null.
        if (params == null || params.length != 4) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).createGroup(callback);
        if (group != null) {
            Vector<String> param = new Vector<>(5);
            param.add(params[0]);
            param.add(params[1]);
            param.add(params[2]);
            param.add(params[3]);
            // The flag comes from ApiDataCache at call time and is turned into text with
            // String.valueOf, so the list holds, for example, a, b, c, d followed by the flag.
            param.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
            JAPIResult jresult = new JAPIResult();
            group.callSync("pls", param, jresult);
            logResult("PlayListApi", id, jresult);
            handleResultWithLog(jresult, callback);
        }
    }
}

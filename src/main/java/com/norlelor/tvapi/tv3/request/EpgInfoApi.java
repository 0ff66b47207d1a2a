/*
 * Requests EPG info through the ApiRegistry group's epginfo call. It sends the single caller
 * parameter plus the DRM-enable flag from the register data cache. The reply goes to
 * handleResultWithLog rather than handleResult.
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

public final class EpgInfoApi<T extends ApiResult> extends Api<T> {
    public EpgInfoApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly one parameter is required; null or any other count fails with code 0.
        if (params == null || params.length != 1) {
            callback.onException(new ApiException(0, new Exception("params list size should be 1")));
            return;
        }
        int requestId = Api.nextRequestId();
        Vector<String> vector = new Vector<>(2);
        vector.add(params[0]);
        // String.valueOf turns the cached flag into text whatever its type, and the flag is read
        // on each call, before the group exists.
        vector.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
        // A null group discards the prepared arguments and returns without this method invoking
        // the callback.
        JAPIGroup jAPIGroupCreateGroup = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("epginfo", vector, jAPIResult);
        Api.logResult("EpgInfoApi", requestId, jAPIResult);
        // The logging variant is used here instead of plain handleResult.
        handleResultWithLog(jAPIResult, callback);
    }
}

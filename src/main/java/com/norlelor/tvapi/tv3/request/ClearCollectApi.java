/*
 * Asks the subscription group to clear collected items through clearCollect. It builds the same
 * three arguments as the anonymous variant: the caller's parameter, HashUtil.hashString of that
 * parameter, and the configured agent type. The call runs synchronously and its reply goes to the
 * inherited handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.SubscriptionApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class ClearCollectApi<T extends ApiResult> extends Api<T> {
    public ClearCollectApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly one parameter is required; null or any other count fails with code 0.
        if (params == null || params.length != 1) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        JAPIGroup jAPIGroupCreateGroup = ((SubscriptionApi) UniversalApiManager.getInstance().getSubscriptionApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        String agenttype = TVApiConfig.get().getAgenttype();
        Vector<String> vector = new Vector<>(3);
        vector.add(params[0]);
        // This value is derived from params[0] on each call, so the caller cannot supply a
        // mismatched one.
        vector.add(HashUtil.hashString(params[0]));
        vector.add(agenttype);
        JAPIResult jAPIResult = new JAPIResult();
        // The list's order, value then derived value then agent type, is what clearCollect
        // receives.
        jAPIGroupCreateGroup.callSync("clearCollect", vector, jAPIResult);
        Api.logRequest("ClearCollectApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}

/*
 * Clears history through the device-history group. It sends the single caller parameter followed
 * by the configured agent type to clearHistory and runs the call synchronously. The call is logged
 * under a request id, and the reply goes to the inherited handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.DeviceHistoryApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class ClearHistoryAnonymApi<T extends ApiResult> extends Api<T> {
    public ClearHistoryAnonymApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly one parameter is required; null or any other count fails with code 0 before
        // anything is sent.
        if (params == null || params.length != 1) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        // The group, not the method name, tells this request apart from ClearHistoryApi: both call
        // clearHistory.
        JAPIGroup jAPIGroupCreateGroup = ((DeviceHistoryApi) UniversalApiManager.getInstance().getDeviceHistoryApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        // The agent type is read from TVApiConfig on each call and sent as the second argument.
        String agenttype = TVApiConfig.get().getAgenttype();
        Vector<String> vector = new Vector<>(2);
        vector.add(params[0]);
        vector.add(agenttype);
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("clearHistory", vector, jAPIResult);
        Api.logRequest("ClearHistoryAnonymApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}

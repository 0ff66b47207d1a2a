/*
 * Deletes history through the device-history group. It sends two caller parameters followed by the
 * configured agent type to deleteHistory, runs the call synchronously, and passes the reply to the
 * inherited handleResult.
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

public final class DeleteHistoryAnonymApi<T extends ApiResult> extends Api<T> {
    public DeleteHistoryAnonymApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly two parameters are required; null or any other count fails with code 0 before
        // anything is sent.
        if (params == null || params.length != 2) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        // Only the group tells this apart from DeleteHistoryApi, which calls deleteHistory on the
        // user-history group.
        JAPIGroup jAPIGroupCreateGroup = ((DeviceHistoryApi) UniversalApiManager.getInstance().getDeviceHistoryApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        // The agent type is read per call from TVApiConfig and sent third.
        String agenttype = TVApiConfig.get().getAgenttype();
        Vector<String> vector = new Vector<>(3);
        vector.add(params[0]);
        vector.add(params[1]);
        vector.add(agenttype);
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("deleteHistory", vector, jAPIResult);
        Api.logRequest("DeleteHistoryAnonymApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}

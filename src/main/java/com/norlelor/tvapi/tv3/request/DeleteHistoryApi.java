/*
 * Deletes history through the user-history group. It sends two caller parameters and the
 * configured agent type to deleteHistory and runs the call synchronously. The call is logged under
 * a request id, and the reply goes to the inherited handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.UserHistoryApi;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class DeleteHistoryApi<T extends ApiResult> extends Api<T> {
    public DeleteHistoryApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly two parameters are required; any other count fails with code 0.
        if (params == null || params.length != 2) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        // This targets the user-history group, while DeleteHistoryAnonymApi sends the same call to
        // the device-history group.
        JAPIGroup jAPIGroupCreateGroup = ((UserHistoryApi) UniversalApiManager.getInstance().getUserHistoryApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        // The agent type is fetched on each call and appended after the two caller values.
        String agenttype = TVApiConfig.get().getAgenttype();
        Vector<String> vector = new Vector<>(3);
        vector.add(params[0]);
        vector.add(params[1]);
        vector.add(agenttype);
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("deleteHistory", vector, jAPIResult);
        Api.logRequest("DeleteHistoryApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}

/*
 * Asks the subscription group, through checkCollect, whether an item is collected. It uses the
 * same argument layout as the anonymous variant: four caller parameters, then the configured agent
 * type. The call runs synchronously, is logged under a request id, and its reply goes to the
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
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class CheckCollectApi<T extends ApiResult> extends Api<T> {
    private String name;

    public CheckCollectApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly four parameters are required; null or any other count fails with code 0.
        if (params == null || params.length != 4) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        JAPIGroup jAPIGroupCreateGroup = ((SubscriptionApi) UniversalApiManager.getInstance().getSubscriptionApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        // The agent type is fetched from TVApiConfig on each call and appended after the four
        // caller values, giving five arguments.
        String agenttype = TVApiConfig.get().getAgenttype();
        Vector<String> vector = new Vector<>(5);
        vector.add(params[0]);
        vector.add(params[1]);
        vector.add(params[2]);
        vector.add(params[3]);
        vector.add(agenttype);
        JAPIResult jAPIResult = new JAPIResult();
        // jAPIResult is handed to logging and handleResult right after, so it must be filled by
        // this call.
        jAPIGroupCreateGroup.callSync("checkCollect", vector, jAPIResult);
        Api.logRequest("CheckCollectApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}

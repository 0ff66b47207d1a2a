/*
 * Asks the subscription group, through checkCollectForAnonymity, whether an item is collected for
 * an anonymous caller. The four caller parameters go out in order, followed by the configured
 * agent type. The reply goes to the inherited handleResult.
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

public final class CheckCollectAnonymityApi<T extends ApiResult> extends Api<T> {
    public CheckCollectAnonymityApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly four parameters are required; null or any other count fails with code 0 before a
        // request id is drawn.
        if (params == null || params.length != 4) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        JAPIGroup jAPIGroupCreateGroup = ((SubscriptionApi) UniversalApiManager.getInstance().getSubscriptionApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        // agenttype is read from the global TVApiConfig on each call and becomes the fifth
        // argument, which is why the capacity is 5.
        String agenttype = TVApiConfig.get().getAgenttype();
        Vector<String> vector = new Vector<>(5);
        vector.add(params[0]);
        vector.add(params[1]);
        vector.add(params[2]);
        vector.add(params[3]);
        vector.add(agenttype);
        JAPIResult jAPIResult = new JAPIResult();
        // The result is read on the next lines, so this call is expected to have filled jAPIResult
        // by then.
        jAPIGroupCreateGroup.callSync("checkCollectForAnonymity", vector, jAPIResult);
        Api.logRequest("CheckCollectAnonymityApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}

/*
 * Lists collected items through the subscription group's collectList. It sends three caller
 * parameters, the configured agent type and a fixed literal, in that order, and runs the call
 * synchronously. The reply goes to the inherited handleResult.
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

public final class CollectListApi<T extends ApiResult> extends Api<T> {
    public CollectListApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly three parameters are required; null or any other count fails with code 0 before
        // a request id is drawn.
        if (params == null || params.length != 3) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        JAPIGroup jAPIGroupCreateGroup = ((SubscriptionApi) UniversalApiManager.getInstance().getSubscriptionApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        // The agent type is fetched on each call and becomes the fourth of the five arguments.
        String agenttype = TVApiConfig.get().getAgenttype();
        Vector<String> vector = new Vector<>(5);
        vector.add(params[0]);
        vector.add(params[1]);
        vector.add(params[2]);
        vector.add(agenttype);
        // This literal is identical to the one the anonymous variant sends, and it is never taken
        // from the caller.
        vector.add("1,2,7");
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("collectList", vector, jAPIResult);
        Api.logRequest("CollectListApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}

/*
 * Asks the passport group through is_token_login whether a token is logged in. The single caller
 * parameter is placed between two values from TVApiConfig, the agent type and the passport id. The
 * reply is interpreted by the inherited handleResultA rather than handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.PassportApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class CheckTokenLoginApi<T extends ApiResult> extends Api<T> {
    public CheckTokenLoginApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly one parameter is required; it becomes the middle argument.
        if (params == null || params.length != 1) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        JAPIGroup jAPIGroupCreateGroup = ((PassportApi) UniversalApiManager.getInstance().getPassportApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        // The order is agent type, params[0], then passport id; both config values are read fresh
        // from TVApiConfig on each call.
        Vector<String> vector = new Vector<>(3);
        vector.add(TVApiConfig.get().getAgenttype());
        vector.add(params[0]);
        vector.add(TVApiConfig.get().getPassportId());
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("is_token_login", vector, jAPIResult);
        Api.logResult("CheckTokenLoginApi", requestId, jAPIResult);
        // This call uses the handleResultA variant, unlike most of its sibling requests.
        handleResultA(jAPIResult, callback);
    }
}

package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

/**
 * Daily sign-in (POST api/sign). Params: code, uid, type, activityType, signType; the code is sent
 * encrypted, the device id, agent type and the time are added.
 */
public final class SignRequest<T extends ApiResult> extends Api<T> {
    public SignRequest(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        if (params == null || params.length != 5) {
            callback.onException(new ApiException(0, new Exception("params list size should be 5")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).getGroup(callback);
        if (group == null) {
            return;
        }
        Vector<String> parameters = new Vector<String>(8);
        parameters.add(encrypt(params[0]));
        parameters.add(params[1]);
        parameters.add(TVApiConfig.get().getPassportId());
        parameters.add(params[2]);
        parameters.add(TVApiConfig.get().getAgenttype());
        parameters.add(params[3]);
        parameters.add(params[4]);
        parameters.add(String.valueOf(System.currentTimeMillis()));
        JAPIResult result = new JAPIResult();
        group.callSync("sign", parameters, result);
        logResult("SignApi", id, result);
        handleResultEmptyOk(result, callback);
    }
}

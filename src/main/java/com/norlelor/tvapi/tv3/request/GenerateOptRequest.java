/*
 * Issues the passport generate_opt call. It requires three caller arguments and builds six
 * positional parameters from them plus the agent type, passport id and src from TVApiConfig. It
 * then calls synchronously, logs the result and leaves its handling to handleResultA.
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

public final class GenerateOptRequest<T extends ApiResult> extends Api<T> {
    public GenerateOptRequest(Class<T> classOfT) {
        super(classOfT);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Null, or any count other than three, raises an ApiException with code 0 before any
        // network work starts.
        if (params == null || params.length != 3) {
            Exception eLogResult = new Exception("params should not be 3");
            callback.onException(new ApiException(0, eLogResult));
            return;
        }

        int i = nextRequestId();
        PassportApi apiGroup = (PassportApi) UniversalApiManager.getInstance().getPassportApi();
        JAPIGroup jAPIGroup = apiGroup.getGroup(callback);
        // Returning here means this method never notifies the callback.
        if (jAPIGroup == null) {
            return;
        }

        Vector<String> parameters = new Vector<>(6);
        // params[0] comes before the three config values, and params[1] and params[2] follow them.
        parameters.add(params[0]);
        parameters.add(TVApiConfig.get().getAgenttype());
        parameters.add(TVApiConfig.get().getPassportId());
        parameters.add(TVApiConfig.get().getSrc());
        parameters.add(params[1]);
        parameters.add(params[2]);

        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroup.callSync("generate_opt", parameters, jAPIResult);
        logResult("GenerateOptApi", i, jAPIResult);

        handleResultA(jAPIResult, callback);
    }
}

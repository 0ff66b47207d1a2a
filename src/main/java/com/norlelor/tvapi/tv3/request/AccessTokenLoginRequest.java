/*
 * Performs the passport accesstoken_login call synchronously. It requires exactly three caller
 * arguments and builds an eight-entry parameter list that mixes them with values from TVApiConfig.
 * The raw result then goes to the handleResultA handling inherited from Api.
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

public final class AccessTokenLoginRequest<T extends ApiResult> extends Api<T> {
    public AccessTokenLoginRequest(Class<T> classOfT) {
        super(classOfT);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Null, or any count other than three, is reported through onException with code 0, and no
        // request is sent.
        if (params == null || params.length != 3) {
            Exception eLogResult = new Exception("params size should be 2");
            callback.onException(new ApiException(0, eLogResult));
            return;
        }

        // The id is passed to logResult together with the call's result after the call completes.
        int i = Api.nextRequestId();
        PassportApi apiGroup = (PassportApi) UniversalApiManager.getInstance().getPassportApi();
        JAPIGroup jAPIGroup = apiGroup.getGroup(callback);

        String agenttype = TVApiConfig.get().getAgenttype();
        String src = TVApiConfig.get().getSrc();

        Vector<String> parameters = new Vector<>(7);
        parameters.add(params[0]);
        parameters.add(agenttype);

        // The third entry depends on the DVB flag. DVB projects send the fixed value 280, while
        // others repeat the agent type, so the default agent type gives 28, 28 in positions two
        // and three.
        if (TVApiConfig.get().isDVBProject()) {
            parameters.add("280");
        } else {
            parameters.add(agenttype);
        }

        parameters.add(TVApiConfig.get().getApkVersion());
        parameters.add(TVApiConfig.get().getPassportId());
        parameters.add(src);
        // params[0] leads the list, and the remaining two caller arguments come last, after src.
        parameters.add(params[1]);
        parameters.add(params[2]);
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroup.callSync("accesstoken_login", parameters, jAPIResult);
        Api.logResult("AccessTokenLoginApi", i, jAPIResult);

        handleResultA(jAPIResult, callback);
    }
}

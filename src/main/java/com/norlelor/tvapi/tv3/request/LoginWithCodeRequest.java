/*
 * Sends the passport tv_login call built from six caller arguments. These are mixed with
 * TVApiConfig values and with the device model and hardware strings from android.os.Build. The
 * second argument is signed with SignUtils against the agent type before it is sent. Result
 * handling is left to handleResultA. Unlike the other requests, no request id is taken and no
 * result is logged.
 */
package com.norlelor.tvapi.tv3.request;

import android.os.Build;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.PassportApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.util.SignUtils;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class LoginWithCodeRequest<T extends ApiResult> extends Api<T> {
    public LoginWithCodeRequest(Class<T> classOfT) {
        super(classOfT);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly six arguments are needed; otherwise the callback gets an ApiException with code
        // 0.
        if (params == null || params.length != 6) {
            Exception eLogResult = new Exception("params should not be null");
            callback.onException(new ApiException(0, eLogResult));
            return;
        }

        PassportApi apiGroup = (PassportApi) UniversalApiManager.getInstance().getPassportApi();
        JAPIGroup jAPIGroup = apiGroup.getGroup(callback);
        if (jAPIGroup == null) {
            return;
        }

        String agenttype = TVApiConfig.get().getAgenttype();

        // The capacity of 3 is only a starting size; the Vector grows to hold the twelve entries
        // added below.
        Vector<String> parameters = new Vector<>(3);
        parameters.add(params[0]);
        parameters.add(SignUtils.sign(params[1], agenttype));
        parameters.add(params[2]);
        parameters.add(agenttype);
        // The passport id is added twice, filling the fifth and sixth positions.
        parameters.add(TVApiConfig.get().getPassportId());
        parameters.add(TVApiConfig.get().getPassportId());
        parameters.add(Build.MODEL);
        parameters.add(params[3]);
        parameters.add(params[4]);
        parameters.add(Build.HARDWARE);
        parameters.add(TVApiConfig.get().getSrc());
        parameters.add(params[5]);

        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroup.callSync("tv_login", parameters, jAPIResult);
        handleResultA(jAPIResult, callback);
    }
}

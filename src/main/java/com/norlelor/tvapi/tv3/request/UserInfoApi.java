/*
 * Fetches user information from the passport service group and handles the response itself instead
 * of using handleResult. The caller supplies one to three parameters, and the count decides which
 * of them fill the four positional arguments and which come from TVApiConfig. After handleFuse,
 * the HTTP code splits the outcome. Code 0 is a network error, 200 is parsed and checked for the
 * A00000 result code, and anything else is reported with its HTTP code.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.PassportApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.result.UserInfoResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class UserInfoApi<T extends ApiResult> extends Api<T> {
    public UserInfoApi(Class<T> c) {
        super(c);
    }

    @Override
    protected final void doCall(final IApiCallback<T> callback, String... params) {
        // Unlike the fixed-count requests, any non-empty array passes this check; the branches
        // below cover counts one, two and three.
        if (params == null || params.length <= 0) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup apiGroupAuth = ((PassportApi) UniversalApiManager.getInstance().getPassportApi())
                .createGroup(callback);
        if (apiGroupAuth == null) {
            return;
        }
        Vector<String> paramVector = new Vector<String>(4);
        // With one parameter, it becomes the second argument, after the configured agent type and
        // before passport id and source. Two parameters fill the first two slots, and with three,
        // params[2] also replaces the configured source.
        if (params.length == 1) {
            paramVector.add(TVApiConfig.get().getAgenttype());
            paramVector.add(params[0]);
            paramVector.add(TVApiConfig.get().getPassportId());
            paramVector.add(TVApiConfig.get().getSrc());
        } else if (params.length == 2) {
            paramVector.add(params[0]);
            paramVector.add(params[1]);
            paramVector.add(TVApiConfig.get().getPassportId());
            paramVector.add(TVApiConfig.get().getSrc());
        } else if (params.length == 3) {
            paramVector.add(params[0]);
            paramVector.add(params[1]);
            paramVector.add(TVApiConfig.get().getPassportId());
            paramVector.add(params[2]);
        }

        JAPIResult jr = new JAPIResult();
        apiGroupAuth.callSync("user_info", paramVector, jr);
        logResult("UserInfoApi", id, jr);

        handleFuse(jr);

        int httpCode = jr.getHttpCode();
        if (httpCode == 0) {
            callback.onException(new ApiException(-50, new Exception("network error!")));
            // After the network error is reported, the ordinal of the result's api code is passed
            // to handleUnauthorized.
            handleUnauthorized(jr.getApiCode().ordinal());
        } else if (httpCode == 200) {
            try {
                String response = jr.getResponse();
                // parseResponse may throw fastjson's JSONException, which the catch below maps to
                // code -100. On success the result is cast to UserInfoResult to store the raw
                // response, so T must be UserInfoResult or a subclass, or a ClassCastException is
                // thrown.
                T t = parseResponse(response);
                // A null parse result, or any code other than A00000, is reported as an error
                // carrying the parsed code, or an empty string when nothing was parsed.
                if (t == null || !"A00000".equals(((ApiResult) t).code)) {
                    callback.onException(new ApiException(httpCode, t != null ? ((ApiResult) t).code : "",
                            new Exception("http code = " + httpCode)));
                } else {
                    ((UserInfoResult) t).response = response;
                    ((IApiCallback) callback).onSuccess(t);
                }
            } catch (JSONException e) {
                callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
            }
        } else {
            // Any HTTP code other than 0 or 200 is reported with that code, without parsing the
            // body.
            callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
        }
    }
}

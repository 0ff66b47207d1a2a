/*
 * Sends "tv40_querystate" through an ItvApi group and reports the result itself. It takes no
 * caller values: the auth id, MAC address and version come from the TVApiProperty returned by
 * TVApiBase. Status 0 maps to a network error, 200 to parsing, and other statuses to an HTTP
 * error. Any non-null parsed result is passed to onSuccess whatever its code field holds.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.property.TVApiProperty;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ItvApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class QueryStateApi<T extends ApiResult> extends Api<T> {
    public QueryStateApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // params is never read, so any array, including null, is accepted.
        int id = nextRequestId();
        JAPIGroup group = ((ItvApi) UniversalApiManager.getInstance().getItvApi()).createGroup(callback);
        if (group != null) {
            Vector<String> param = new Vector<>(5);
            // The property object is fetched on each call, so the three arguments reflect
            // TVApiBase's current values.
            TVApiProperty tvApiProperty = TVApiBase.getTVApiProperty();
            param.add(tvApiProperty.getAuthId());
            param.add(tvApiProperty.getMacAddress());
            param.add(tvApiProperty.getVersion());
            JAPIResult jresult = new JAPIResult();
            group.callSync("tv40_querystate", param, jresult);
            logResult("QueryStateApi", id, jresult);
            handleFuse(jresult);
            int httpCode = jresult.getHttpCode();
            if (httpCode == 0) {
                callback.onException(new ApiException(-50, new Exception("network error!")));
            } else if (httpCode == 200) {
                try {
                    T baseResult = parseResponse(jresult.getResponse());
                    // A result with any code, such as "1", still counts as success; only a null
                    // parse reaches the error below.
                    if (baseResult != null) {
                        callback.onSuccess(baseResult);
                        return;
                    }
                    String errorMsg = baseResult == null || HashUtil.containsEmpty(baseResult.msg) ? "http code = " + httpCode : baseResult.msg;
                    callback.onException(new ApiException(httpCode, baseResult != null ? baseResult.code : "", new Exception(errorMsg)));
                } catch (JSONException e) {
                    // A JSONException while parsing maps to code "-100" together with the HTTP
                    // status.
                    callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
                }
            } else {
                // Statuses other than 0 and 200 are reported with the status and no result code.
                callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
            }
        }
    }
}

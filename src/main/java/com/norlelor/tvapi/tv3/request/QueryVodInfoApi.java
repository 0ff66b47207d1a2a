/*
 * Sends "queryVodInfo" through a ServVipApi group with a single caller value as the only argument.
 * Instead of logResult, it writes the url and the response as two separate ApiLogger lines tagged
 * with the request id. It then hands the result to handleResult with the callback.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ServVipApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class QueryVodInfoApi<T extends ApiResult> extends Api<T> {
    private static final String apiName = "QueryVodInfoApi";

    public QueryVodInfoApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Null or any count other than one fails with code 0, and no request id is taken.
        if (params == null || params.length != 1) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((ServVipApi) UniversalApiManager.getInstance().getServVipApi()).createGroup(callback);
        // A null group ends the call with nothing sent and nothing logged.
        if (group != null) {
            Vector<String> param = new Vector<>(1);
            param.add(params[0]);
            JAPIResult jresult = new JAPIResult();
            group.callSync("queryVodInfo", param, jresult);
            // The log tag is "QueryVodInfoApi id=" plus the id, e.g. "QueryVodInfoApi id=7", and
            // the two entries are prefixed "url-" and "response-".
            ApiLogger.log("QueryVodInfoApi id=" + id, "url-" + jresult.getUrl());
            ApiLogger.log("QueryVodInfoApi id=" + id, "response-" + jresult.getResponse());
            handleResult(jresult, callback);
        }
    }
}

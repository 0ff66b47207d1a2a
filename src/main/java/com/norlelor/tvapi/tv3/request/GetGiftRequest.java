/*
 * Performs the getgift call through the API registry. It combines five caller arguments with the
 * passport id and agent type, and passes the first argument through encrypt when it is non-empty.
 * The HTTP result is classified as in the other registry requests: 0 is a network error, 200 is
 * parsed into T, and any other code is reported with that HTTP code. Unlike FuncsRequest and
 * ImgDocsRequest, this path writes no TVApiRecordLog entries and never calls handleUnauthorized.
 * Business errors report the bcode field of SignResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.result.SignResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class GetGiftRequest<T extends ApiResult> extends Api<T> {
    public GetGiftRequest(Class<T> classOfT) {
        super(classOfT);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Five arguments are required; null or any other count yields an ApiException with code 0.
        if (params == null || params.length != 5) {
            Exception eLogResult = new Exception("params list size should be 5");
            callback.onException(new ApiException(0, eLogResult));
            return;
        }

        int i = nextRequestId();
        ApiRegistry apiGroup = (ApiRegistry) UniversalApiManager.getInstance().getApiRegistry();
        JAPIGroup jAPIGroup = apiGroup.getGroup(callback);
        if (jAPIGroup == null) {
            return;
        }

        Vector<String> parameters = new Vector<>(6);
        // A null or empty first argument is sent as an empty string rather than encrypted, so the
        // list still has seven entries. The order is params[0], params[1], passport id, params[2],
        // agent type, params[3], params[4].
        if (params[0] != null && !params[0].isEmpty()) {
            parameters.add(encrypt(params[0]));
        } else {
            parameters.add("");
        }
        parameters.add(params[1]);
        parameters.add(TVApiConfig.get().getPassportId());
        parameters.add(params[2]);
        parameters.add(TVApiConfig.get().getAgenttype());
        parameters.add(params[3]);
        parameters.add(params[4]);
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroup.callSync("getgift", parameters, jAPIResult);
        logResult("GetGiftApi", i, jAPIResult);
        handleFuse(jAPIResult);

        int httpcode = jAPIResult.getHttpCode();
        // HTTP code 0 is treated as a network error and reported as -50.
        if (httpcode == 0) {
            Exception eLogResult = new Exception("network error!");
            callback.onException(new ApiException(-50, eLogResult));
            return;
        }

        if (httpcode == 200) {
            try {
                T data = parseResponse(jAPIResult.getResponse());

                // A parsed result whose code is null, empty or "0" counts as success. For example,
                // code "0" reaches onSuccess, while code "1" goes to the error branch.
                if (data != null && (data.code == null || data.code.isEmpty() || data.code.equals("0"))) {
                    callback.onSuccess(data);
                } else {
                    if (data != null) {
                        // The cast requires T to be SignResult or a subclass of it. The business
                        // code reported is its bcode, not the generic code.
                        SignResult errorData = (SignResult) data;
                        // the business error code is carried in bcode
                        Exception eLogResult = new Exception("http code = " + httpcode);
                        ApiException apiException = new ApiException(httpcode, errorData != null ? errorData.bcode : data.code, eLogResult);
                        callback.onException(apiException);
                    } else {
                        // A null parse result is reported with an empty business code.
                        Exception eLogResult = new Exception("http code = " + httpcode);
                        ApiException apiException = new ApiException(httpcode, "", eLogResult);
                        callback.onException(apiException);
                    }
                }
            } catch (JSONException e) { // json转换异常
                Exception eLogResult = new Exception("json parse error!");
                // JSON failures are reported with the business code -100 alongside the HTTP code.
                ApiException apiException = new ApiException(httpcode, "-100", eLogResult);
                callback.onException(apiException);
            }
        } else { // 200以外的http code
            // Non-200 responses carry only the HTTP code, with no business code.
            Exception eLogResult = new Exception("http code = " + httpcode);
            ApiException apiException = new ApiException(httpcode, eLogResult);
            callback.onException(apiException);
        }
    }
}

/*
 * Fetches the funcs data through the API registry group, sending no parameters, and maps the
 * outcome onto the callback. An HTTP code of 0 is treated as a network failure. A 200 response is
 * parsed into T only to check its business code. Other HTTP codes are logged, reported and passed
 * to handleUnauthorized. On success the callback receives a FuncsResult that holds the raw
 * response text, not the parsed T.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.log.TVApiRecordLog;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.result.FuncsResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

public final class FuncsRequest<T extends ApiResult> extends Api<T> {

    public FuncsRequest(Class<T> classOfT) {
        super(classOfT);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // The caller's params are ignored entirely; this call takes no arguments.
        int requestId = nextRequestId();
        ApiRegistry apiGroup = (ApiRegistry) UniversalApiManager.getInstance().getApiRegistry();

        JAPIGroup jAPIGroup = apiGroup.getGroup(callback);
        if (jAPIGroup == null) {
            return;
        }

        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroup.callSync("funcs", jAPIResult);
        logRequest("FuncsApi", requestId, jAPIResult);
        // handleFuse sees every result, failures included, before the HTTP code is examined.
        handleFuse(jAPIResult);

        int code = jAPIResult.getHttpCode();
        // Code 0 is reported as a network error with code -50. It skips TVApiRecordLog and
        // handleUnauthorized.
        if (code == 0) {
            Exception eLogResult = new Exception("network error!");
            callback.onException(new ApiException(-50, eLogResult));
            return;
        }

        if (code == 200) {
            try {
                FuncsResult data = new FuncsResult();
                // The parsed T is used only to judge success, and the callback receives this
                // FuncsResult, which is why the raw cast is used below. A null, empty or "0" code
                // counts as success, while a code such as "1" goes to the error branch.
                data.result = jAPIResult.getResponse();
                T result = parseResponse(jAPIResult.getResponse());
                if (result != null && (result.code == null || result.code.isEmpty() || result.code.equals("0"))) {
                    ((IApiCallback) callback).onSuccess(data);
                } else {
                    // When parsing yields null, the business code is logged and reported as an
                    // empty string.
                    TVApiRecordLog.saveLogs(jAPIResult.getUrl(), jAPIResult.getResponse(), result != null ? result.code : "");
                    Exception eLogResult = new Exception("http code = " + code);
                    ApiException apiException = new ApiException(code,
                            result != null ? result.code : "", eLogResult);
                    callback.onException(apiException);
                }
            } catch (JSONException e) { // json转换异常
                // A parse failure keeps the HTTP code but reports the business code -100, which
                // tells it apart from a code returned by the server.
                TVApiRecordLog.saveLogs(jAPIResult.getUrl(), jAPIResult.getResponse(), String.valueOf(code));

                Exception eLogResult = new Exception("json parse error!");
                ApiException apiException = new ApiException(code, "-100", eLogResult);
                callback.onException(apiException);
            }
        } else { // 200以外的http code
            TVApiRecordLog.saveLogs(jAPIResult.getUrl(), jAPIResult.getResponse(), String.valueOf(code));

            Exception eLogResult = new Exception("http code = " + code);
            callback.onException(new ApiException(code, eLogResult));

            // handleUnauthorized runs only on this non-200 branch, after the callback has already
            // been notified.
            handleUnauthorized(code);
        }
    }
}

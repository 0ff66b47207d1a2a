/*
 * Fetches img_docs through the API registry group, sending no parameters, and delivers the parsed
 * T to the callback. The outcome follows the same ladder as FuncsRequest. HTTP code 0 becomes a
 * -50 network error. A 200 response is accepted when its code is null, empty or "0". Other codes
 * are reported and passed to handleUnauthorized. Every error branch after a response saves the
 * URL, the response and a code with TVApiRecordLog.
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
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

public final class ImgDocsRequest<T extends ApiResult> extends Api<T> {
    public ImgDocsRequest(Class<T> classOfT) {
        super(classOfT);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // The caller's params are never read.
        int requestId = nextRequestId();
        ApiRegistry apiGroup = (ApiRegistry) UniversalApiManager.getInstance().getApiRegistry();

        JAPIGroup jAPIGroup = apiGroup.getGroup(callback);
        if (jAPIGroup == null) {
            return;
        }
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroup.callSync("img_docs", jAPIResult);
        logRequest("ImgDocsApi", requestId, jAPIResult);
        // handleFuse is applied before any check on the HTTP code, so it also sees failed calls.
        handleFuse(jAPIResult);

        int code = jAPIResult.getHttpCode();
        if (code == 0) {
            Exception eLogResult = new Exception("network error!");
            callback.onException(new ApiException(-50, eLogResult));
            return;
        }

        if (code == 200) {
            try {
                T result = parseResponse(jAPIResult.getResponse());
                // Success needs a non-null result. A body parsed with code "0" reaches onSuccess,
                // while a null parse goes to the error branch with an empty business code.
                if (result != null && (result.code == null || result.code.isEmpty() || result.code.equals("0"))) {
                    callback.onSuccess(result);
                } else {
                    TVApiRecordLog.saveLogs(jAPIResult.getUrl(), jAPIResult.getResponse(), result != null ? result.code : "");
                    Exception eLogResult = new Exception("http code = " + code);
                    ApiException apiException = new ApiException(code,
                            result != null ? result.code : "", eLogResult);
                    callback.onException(apiException);
                }
            } catch (JSONException e) { // json转换异常
                // No business code could be parsed here, so the HTTP code is logged instead, and
                // the exception carries -100.
                TVApiRecordLog.saveLogs(jAPIResult.getUrl(), jAPIResult.getResponse(), String.valueOf(code));

                Exception eLogResult = new Exception("json parse error!");
                ApiException apiException = new ApiException(code, "-100", eLogResult);
                callback.onException(apiException);
            }
        } else { // 200以外的http code
            TVApiRecordLog.saveLogs(jAPIResult.getUrl(), jAPIResult.getResponse(), String.valueOf(code));

            Exception eLogResult = new Exception("http code = " + code);
            callback.onException(new ApiException(code, eLogResult));

            // Only non-200 codes reach handleUnauthorized, and only after the callback has run.
            handleUnauthorized(code);
        }
    }
}

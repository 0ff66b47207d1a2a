/*
 * Sends "play_check" with one caller value plus the cached DRM enable flag, then interprets the
 * HTTP outcome itself rather than through a shared handler. An HTTP code of 0 is treated as a
 * network failure, 200 leads to parsing and a check of the result's code field, and any other
 * status is reported as an HTTP error. Every branch records the url and response through
 * TVApiRecordLog while notifying the callback.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.log.TVApiRecordLog;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class PlayCheckApi<T extends ApiResult> extends Api<T> {
    public PlayCheckApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        if (params == null || params.length != 1) {
            callback.onException(new ApiException(0, new Exception("params list size should be 2")));
            return;
        }
        int id = nextRequestId();
        Vector<String> param = new Vector<>(2);
        param.add(params[0]);
        // The flag is read from the register data cache at call time and sent as text, so a change
        // in the cache affects the next request.
        param.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
        JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).createGroup(callback);
        if (group != null) {
            JAPIResult jresult = new JAPIResult();
            group.callSync("play_check", param, jresult);
            logResult("PlayCheckApi", id, jresult);
            // handleFuse runs on every result, whatever its status.
            handleFuse(jresult);
            int httpCode = jresult.getHttpCode();
            // Status 0 is mapped to error code -50 with "network error!", after the url and
            // response are logged.
            if (httpCode == 0) {
                TVApiRecordLog.addTVApiLogRecordLog(jresult.getUrl(), jresult.getResponse());
                callback.onException(new ApiException(-50, new Exception("network error!")));
            } else if (httpCode == 200) {
                try {
                    T baseResult = parseResponse(jresult.getResponse());
                    // A parsed result counts as a failure when it is null or its code is non-empty
                    // and not "0". A null or empty code is accepted, so a reply with code ""
                    // succeeds while one with code "1" is reported with code "1".
                    if (baseResult == null || (baseResult.code != null && !baseResult.code.isEmpty() && !baseResult.code.equals("0"))) {
                        TVApiRecordLog.saveLogs(jresult.getUrl(), jresult.getResponse(), baseResult != null ? baseResult.code : "");
                        callback.onException(new ApiException(httpCode, baseResult != null ? baseResult.code : "", new Exception("http code = " + httpCode)));
                        return;
                    }
                    // On success the log entry is saved only after onSuccess returns.
                    callback.onSuccess(baseResult);
                    TVApiRecordLog.saveLogs(jresult.getUrl(), jresult.getResponse(), baseResult.code);
                } catch (JSONException e) {
                    TVApiRecordLog.saveLogs(jresult.getUrl(), jresult.getResponse(), "");
                    ApiException error = new ApiException(httpCode, "-100", new Exception("json parse error!"));
                    callback.onException(error);
                }
            } else {
                // For other statuses, e.g. 404, the log code is the text "404" and the exception
                // carries 404 with no result code.
                TVApiRecordLog.saveLogs(jresult.getUrl(), jresult.getResponse(), String.valueOf(httpCode));
                ApiException error2 = new ApiException(httpCode, new Exception("http code = " + httpCode));
                callback.onException(error2);
            }
        }
    }
}

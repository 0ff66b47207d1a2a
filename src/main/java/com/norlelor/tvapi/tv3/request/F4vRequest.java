/*
 * Sends the synchronous "f4v" call with no arguments and ignores the caller's args. It logs the
 * result and passes it to the fuse check. It then turns the HTTP code into the callback outcome: 0
 * gives error -50, 200 parses into T, and any other code gives an error carrying that code.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.DataVideoApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

public final class F4vRequest<T extends ApiResult> extends Api<T>
{
    public F4vRequest(Class<T> clz)
    {
        super(clz);
    }
    
    @Override
    protected final void doCall(IApiCallback<T> callback, String... args)
    {
        int messageId = Api.nextRequestId();
        JAPIGroup group = ((DataVideoApi) UniversalApiManager.getInstance().getApiGroupTen()).getGroup(callback);
        if (group == null) {
            return;
        }
        JAPIResult jApiResult = new JAPIResult();
        group.callSync("f4v", jApiResult);
        Api.logRequest("F4VApi", messageId, jApiResult);
        // The fuse check runs on every result before the HTTP code is inspected.
        Api.handleFuse(jApiResult);
        int httpCode = jApiResult.getHttpCode();
        if (httpCode == 0) {
            callback.onException(new ApiException(-50, new Exception("network error!")));
        }
        else if (httpCode == 200) {
            // onSuccess sits inside the try, so a JSONException thrown by the callback is also
            // reported as a parse error with code "-100".
            try {
                T response = parseResponse(jApiResult.getResponse());
                callback.onSuccess(response);
            }
            catch (JSONException e) {
                callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
            }
        }
        else {
            // For example, a 404 gives ApiException(404) with the message "http code = 404".
            callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
        }
    }
}

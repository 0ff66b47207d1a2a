/*
 * Checks an account's VIP status through the cmonitor group and reports the outcome to the
 * callback. doCall sends a five-part argument list that includes a signature of the first two
 * parameters and the configured passport id, and runs the call synchronously. A 200 reply whose
 * JSON code is one of two accepted values becomes a CheckAccountVipResult passed to onSuccess.
 * Every other outcome that reaches the status checks becomes an ApiException.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.CmonitorApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.result.CheckAccountVipResult;
import com.norlelor.tvapi.tv3.util.SignUtil;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class CheckAccountVipApi<T extends ApiResult> extends Api<T> {
    public CheckAccountVipApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        int httpCode;
        // Exactly three parameters are required, and any other count fails with code 0 before a
        // request id is taken.
        if (params == null || params.length != 3) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int requestId = Api.nextRequestId();
        // A null group returns without this method invoking the callback; createGroup receives the
        // callback itself.
        JAPIGroup jAPIGroupCreateGroup = ((CmonitorApi) UniversalApiManager.getInstance().getCmonitorApi()).createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        // The remote call depends on this order: params[0], params[1], their signature, passport
        // id, params[2].
        Vector<String> vector = new Vector<>(5);
        vector.add(params[0]);
        vector.add(params[1]);
        vector.add(SignUtil.sign(params[0], params[1]));
        vector.add(TVApiConfig.get().getPassportId());
        vector.add(params[2]);
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("cmonitor_vip", vector, jAPIResult);
        Api.logResult("CheckAccountVipApi", requestId, jAPIResult);
        // This runs for every completed call, network failures included, because it comes before
        // the status checks.
        Api.handleFuse(jAPIResult);
        // HTTP code 0 is taken to mean no response and is reported as -50.
        if (jAPIResult.getHttpCode() == 0) {
            callback.onException(new ApiException(-50, new Exception("network error!")));
            return;
        }
        if (jAPIResult.getHttpCode() == 200) {
            try {
                if (!HashUtil.containsEmpty(new String[]{jAPIResult.getResponse()})) {
                    // OrderedField keeps the fields in the order they were received.
                    JSONObject jSONObject = JSON.parseObject(jAPIResult.getResponse(), Feature.OrderedField);
                    if (jSONObject != null) {
                        String string = jSONObject.getString("code");
                        // A missing code gives null, which matches neither accepted value, so it
                        // fails here with the server code attached.
                        if (!"A00000".equals(string) && !"Q00305".equals(string)) {
                            httpCode = jAPIResult.getHttpCode();
                            callback.onException(new ApiException(httpCode, string, new Exception("http code = " + httpCode)));
                            return;
                        }
                        CheckAccountVipResult checkAccountVipResult = new CheckAccountVipResult();
                        checkAccountVipResult.code = string;
                        // agenttype is copied from the caller's second parameter, not read from
                        // the reply.
                        checkAccountVipResult.agenttype = params[1];
                        checkAccountVipResult.data = jSONObject.getString("data");
                        checkAccountVipResult.sign = jSONObject.getString("sign");
                        ((IApiCallback) callback).onSuccess(checkAccountVipResult);
                        return;
                    }
                    httpCode = jAPIResult.getHttpCode();
                    callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
                    return;
                }
                // An empty body is reported like a parse failure, with code -100.
                httpCode = jAPIResult.getHttpCode();
                callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
                return;
            } catch (JSONException e) {
                httpCode = jAPIResult.getHttpCode();
                callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
                return;
            }
        }
        // Any other status, such as 404, ends as ApiException(404, "http code = 404") with no
        // server code.
        httpCode = jAPIResult.getHttpCode();
        callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
    }
}

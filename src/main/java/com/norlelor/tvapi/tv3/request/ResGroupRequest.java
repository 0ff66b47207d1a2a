/*
 * Runs the fourth API group's "res_group" call with four caller values plus the DRM flag. It does
 * its own result handling: it logs, applies handleFuse, then sorts the outcome by HTTP status.
 * Only an HTTP 200 whose parsed body carries a success code reaches onSuccess; every other outcome
 * becomes an ApiException.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class ResGroupRequest<T extends ApiResult> extends Api<T> {

	public ResGroupRequest(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Exactly four values are needed; otherwise the call fails with code 0.
		if (params == null || params.length != 4) {
			callback.onException(new ApiException(0, new Exception("params size should be 4")));
			return;
		}
		
		JAPIGroup apiGroup = ((ApiRegistry) UniversalApiManager.getInstance()
						.getApiGroupFour()).getApiGroup(callback);
		if (apiGroup == null) {
			return;
		}
		
		TVApiConfig.get().getAgenttype();
		Vector<String> params0 = new Vector<String>(5);
		params0.add(params[0]);
		params0.add(params[1]);
		params0.add(params[2]);
		params0.add(params[3]);
		// The fifth value is the DRM enable flag from the register data cache, sent as its string
		// form.
		params0.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
		
		JAPIResult japiResult = new JAPIResult();
        apiGroup.callSync("res_group", params0, japiResult);
		// Here the id is taken only after the call returns, so it serves for logging alone.
		int nextRequestId = nextRequestId();
		logResult("ResGroupApi", nextRequestId, japiResult);
		// handleFuse sees every result, including failed ones, before the status is checked.
		handleFuse(japiResult);
		int httpCode = japiResult.getHttpCode();
		// An HTTP code of 0 means no response arrived and is reported as -50 "network error!".
		if (httpCode == 0) {
			callback.onException(new ApiException(-50,
					new Exception("network error!")));
		} else if (httpCode == 200) {
			T result = null;
			try {
				result = parseResponse(japiResult.getResponse());
				// A null parse result or a non-success code both fail; with a null result the code
				// passed on is "".
				if (result == null || ! isSuccessCode(result.code)) {
					callback.onException(new ApiException(httpCode,
							result != null ? result.code : "", new Exception("http code = " + httpCode)));
				} else {
					callback.onSuccess(result);
				}
			} catch (JSONException e) {
				callback.onException(new ApiException(httpCode, "-100",
						new Exception("json parse error!")));
			}
		} else {
			// Any other status, for example 404, is passed on as the ApiException code.
			callback.onException(new ApiException(httpCode,
					new Exception("http code = " + httpCode)));
		}
	}
}

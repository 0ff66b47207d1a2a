/*
 * Requests a login token through "gen_login_token" on a Passport group. The caller supplies one
 * value, placed between the agent type and the passport id read from TVApiConfig; after the
 * synchronous call the HTTP code is logged with the request id and the result goes to
 * handleResultA. A null or wrong-length argument array is reported with code 0 and no request is
 * made.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.PassportApi;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class LoginTokenApi<T extends ApiResult> extends Api<T>{

	private String cachedValue;

	@Override
	protected final void doCall(IApiCallback<T> callback, String... param) {
		// 参数有效性验证
		if (param == null || param.length != 1) {
			callback.onException(new ApiException(0, new Exception(
					"params length should be one")));
			return;
		}

		int id = nextRequestId();
		JAPIGroup group = ((PassportApi) UniversalApiManager.getInstance().getPassportApi()).createGroup(callback);
		if(group == null) {
			return;
		}

		// Positional order: agent type, caller value, passport id.
		Vector<String> params = new Vector<String>(3);
		params.add(TVApiConfig.get().getAgenttype());
		params.add(param[0]);
		params.add(TVApiConfig.get().getPassportId());

		JAPIResult result = new JAPIResult();
		group.callSync("gen_login_token", params, result);
		logResult("TVLoginTokenApi", id, result);
		int httpCode = result.getHttpCode();
		ApiLogger.log("TVLoginTokenApi id=" + id, "httpcode-" + httpCode);
		// The HTTP code read above only feeds the log line; the result itself is interpreted by
		// handleResultA.
		handleResultA(result, callback);
	}

	public LoginTokenApi(Class<T> clazz) {
		super(clazz);
	}
}

/*
 * Renews a cookie through the first API group's "renew_cookie" call. It takes three caller values
 * and appends the passport id, agent type and src from TVApiConfig, with no signature.
 * handleResult settles the callback, and no result log is written.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.PassportApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class RenewCookieRequest<T extends ApiResult> extends Api<T> {

	public RenewCookieRequest(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Exactly three values are needed; a null array or any other count fails with code 0.
		if (params == null || params.length != 3) {
			callback.onException(new ApiException(0, new Exception("params should not be null")));
			return;
		}
		
		JAPIGroup apiGroup = ((PassportApi) UniversalApiManager.getInstance()
				.getApiGroupOne()).getApiGroup(callback);
		if (apiGroup == null) {
			return;
		}

		String agenttype = TVApiConfig.get().getAgenttype();
		// The order is the caller's three values, then passport id, agent type and src; in the
		// phone registration request src comes before agent type.
		Vector<String> params0 = new Vector<String>(6);
		params0.add(params[0]);
		params0.add(params[1]);
		params0.add(params[2]);
		params0.add(TVApiConfig.get().getPassportId());
		params0.add(agenttype);
		params0.add(TVApiConfig.get().getSrc());
		
		JAPIResult japiResult = new JAPIResult();
		apiGroup.callSync("renew_cookie", params0, japiResult);
		handleResult(japiResult, callback);
	}
}

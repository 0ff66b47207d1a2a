/*
 * Registers by phone number through the first API group's "tv_cellphone_reg" call. It takes five
 * caller values and merges them in a fixed order with configuration values and a fixed "5". It
 * signs the nine values and passes the result to handleResultA.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.PassportApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.util.SignUtils;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class RegisterByPhoneRequest<T extends ApiResult> extends Api<T> {

	public RegisterByPhoneRequest(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Exactly five values are needed; any other count, or null, is reported with code 0 and
		// the same message.
		if (params == null || params.length != 5) {
			callback.onException(new ApiException(0, new Exception("params should not be null")));
			return;
		}
		
		JAPIGroup apiGroup = ((PassportApi) UniversalApiManager.getInstance()
				.getApiGroupOne()).getApiGroup(callback);
		if (apiGroup == null) {
			return;
		}

		String agenttype = TVApiConfig.get().getAgenttype();
		// The positions are fixed: caller values 0-2, then "5", caller value 3, src, agent type,
		// passport id, and caller value 4.
		Vector<String> params0 = new Vector<String>(9);
		params0.add(params[0]);
		params0.add(params[1]);
		params0.add(params[2]);
		params0.add("5");
		params0.add(params[3]);
		params0.add(TVApiConfig.get().getSrc());
		params0.add(agenttype);
		params0.add(TVApiConfig.get().getPassportId());
		params0.add(params[4]);
		// The signature is worked out over the nine values already added and then appended as a
		// tenth, so any change to order or content changes it.
		params0.add(SignUtils.sign(params0));
		
		JAPIResult japiResult = new JAPIResult();
		apiGroup.callSync("tv_cellphone_reg", params0, japiResult);
		handleResultA(japiResult, callback);
	}
}

/*
 * Logs in with an open id through "openid_login" on the group-one service group. A seven-entry
 * vector is built in this order: params[0], agent type twice, version, passport id, the config src
 * value, then params[1]. The synchronous reply is logged with logResult and handled by
 * handleResultA.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class OpenIdLoginApi<T extends ApiResult> extends Api<T> {
	public OpenIdLoginApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// params[0] and params[1] are both read, so exactly two values are required; null or other
		// counts fail with code 0.
		if (params == null || params.length != 2) {
			callback.onException(new ApiException(0, new Exception("params size should be 2")));
			return;
		}
		final int requestId = Api.nextRequestId();
		JAPIGroup apiGroup = UniversalApiManager.getInstance().getApiGroupOne().createGroup(callback);
		if(apiGroup == null) {
			return;
		}
		String agenttype = TVApiConfig.get().getAgenttype();
		// The src value from TVApiConfig is placed sixth, between passport id and params[1].
		String device = TVApiConfig.get().getSrc();
		Vector<String> vector = new Vector<String>(7);
		vector.add(params[0]);
		// agent type is sent twice
		vector.add(agenttype);
		vector.add(agenttype);
		vector.add(TVApiConfig.get().getApkVersion());
		vector.add(TVApiConfig.get().getPassportId());
		vector.add(device);
		vector.add(params[1]);

		JAPIResult result = new JAPIResult();
		apiGroup.callSync("openid_login", vector, result);

		Api.logResult("OpenIDLoginApi", requestId, result);

		handleResultA(result, callback);
	}
}

/*
 * Initialises the lottery by sending one caller value to "lottery_init" on the group-five service
 * group, followed by agent type and version. The steps run in a fixed order: validate the values,
 * take a request id, create a group for the callback, build the vector, call synchronously, log,
 * then pass the result to handleResultA.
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

public final class LotteryInitApi<T extends ApiResult> extends Api<T> {
	public LotteryInitApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Only params[0] is read, so exactly one value is accepted; otherwise the callback gets an
		// ApiException with code 0 before any request id is taken.
		if (params == null || params.length != 1) {
			callback.onException(new ApiException(0, new Exception("params size should be 1")));
			return;
		}
		final int requestId = Api.nextRequestId();
		JAPIGroup apiGroup = UniversalApiManager.getInstance().getApiGroupFive()
				.createGroup(callback);
		if (apiGroup == null) {
			return;
		}
		String agenttype = TVApiConfig.get().getAgenttype();
		String app_k = TVApiConfig.get().getApkVersion();
		// The vector ends with five entries (params[0], agent type, version, agent type, version);
		// a Vector grows past its initial capacity as needed.
		Vector<String> vector = new Vector<String>(3);
		vector.add(params[0]);
		vector.add(agenttype);
		vector.add(app_k);
		// agent type and version are sent a second time
		vector.add(agenttype);
		vector.add(app_k);
		JAPIResult jResult = new JAPIResult();
		apiGroup.callSync("lottery_init", vector, jResult);

		Api.logRequest("LotteryInitApi", requestId, jResult);

		handleResultA(jResult, callback);
	}
}

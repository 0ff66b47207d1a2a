/*
 * Sends a lottery draw request to "lottery_draw" on the group-five service group and hands the
 * reply to handleResultA. doCall checks the caller values first, then takes a request id and
 * creates a group bound to the callback. It then builds a nine-entry positional vector that mixes
 * caller values with agent type, version and passport id from TVApiConfig, and calls synchronously
 * before logging.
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

public final class LotteryDrawApi<T extends ApiResult> extends Api<T> {
	public LotteryDrawApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// params[0] through params[3] are read below, so exactly four values are required; null or
		// any other count is reported through onException with code 0, and nothing is sent.
		if (params == null || params.length != 4) {
			callback.onException(new ApiException(0, new Exception("params size should be 4")));
			return;
		}
		final int requestId = Api.nextRequestId();
		JAPIGroup apiGroup = UniversalApiManager.getInstance().getApiGroupFive()
				.createGroup(callback);
		// Without a group no request is made, and this method returns without invoking the
		// callback itself.
		if (apiGroup == null) {
			return;
		}
		String agenttype = TVApiConfig.get().getAgenttype();
		String app_k = TVApiConfig.get().getApkVersion();
		// Entry order is positional: params[0], agent type, version, agent type, version,
		// params[1], params[2], passport id, params[3]; moving an entry changes what fills that
		// slot.
		Vector<String> vector = new Vector<String>(9);
		vector.add(params[0]);
		vector.add(agenttype);
		vector.add(app_k);
		// agent type and version are sent a second time
		vector.add(agenttype);
		vector.add(app_k);
		vector.add(params[1]);
		vector.add(params[2]);
		vector.add(TVApiConfig.get().getPassportId());
		vector.add(params[3]);
		JAPIResult jResult = new JAPIResult();
		// callSync blocks until jResult is filled, so the logging and handling below see the
		// finished result.
		apiGroup.callSync("lottery_draw", vector, jResult);

		Api.logRequest("LotteryDrawApi", requestId, jResult);

		handleResultA(jResult, callback);
	}
}

/*
 * Merges history through "mergeHistory" on the group-thirteen service group. It sends the two
 * caller values followed by the agent type. Validation, group creation, the synchronous call,
 * logging through the inherited logRequest, and handleResultA run in that order.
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

public final class MergeHistoryApi<T extends ApiResult> extends Api<T> {
	public MergeHistoryApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Exactly two values are required because params[0] and params[1] are both read; null or
		// other counts fail with code 0.
		if (params == null || params.length != 2) {
			callback.onException(new ApiException(0, new Exception("params should not be null")));
			return;
		}
		final int requestId = Api.nextRequestId();
		JAPIGroup apiGroup = UniversalApiManager.getInstance().getApiGroupThirteen()
				.createGroup(callback);
		if (apiGroup == null) {
			return;
		}
		String agenttype = TVApiConfig.get().getAgenttype();
		// Three entries are added: params[0], params[1], agent type.
		Vector<String> vector = new Vector<String>(4);
		vector.add(params[0]);
		vector.add(params[1]);
		vector.add(agenttype);
		JAPIResult jResult = new JAPIResult();
		apiGroup.callSync("mergeHistory", vector, jResult);

		logRequest("MergeHistoryApi", requestId, jResult);

		handleResultA(jResult, callback);
	}
}

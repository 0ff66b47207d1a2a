/*
 * Asks the group-seven service group to merge collections through "mergeCollects". The vector
 * holds params[0], params[1], a HashUtil.hash of params[0], and the agent type, in that order. The
 * call is synchronous, and its result is logged and then passed to handleResultA.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class MergeCollectsApi<T extends ApiResult> extends Api<T> {
	public MergeCollectsApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Both params[0] and params[1] are read, so exactly two values are needed; null or other
		// counts fail with code 0.
		if (params == null || params.length != 2) {
			callback.onException(new ApiException(0, new Exception("params should not be null")));
			return;
		}

		final int requestId = Api.nextRequestId();
		JAPIGroup apiGroup = UniversalApiManager.getInstance().getApiGroupSeven()
				.createGroup(callback);
		if (apiGroup == null) {
			return;
		}
		String agenttype = TVApiConfig.get().getAgenttype();
		Vector<String> vector = new Vector<String>(4);
		vector.add(params[0]);
		vector.add(params[1]);
		// The third entry is computed from params[0], so the first and third slots always derive
		// from the same input.
		vector.add(HashUtil.hash(params[0]));
		vector.add(agenttype);
		JAPIResult jResult = new JAPIResult();
		apiGroup.callSync("mergeCollects", vector, jResult);

		Api.logRequest("MergeCollectsApi", requestId, jResult);

		handleResultA(jResult, callback);
	}
}

/*
 * Sends "uploadCollectForAnonymity" on a Subscription group: the four caller arguments, then
 * HashUtil.hash of the third argument, then the agent type from TVApiConfig, with the result
 * passed to handleResult. The list is built as in UploadCollectApi; only the call name and log tag
 * differ.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.SubscriptionApi;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class UploadCollectAnonymityApi<T extends ApiResult> extends Api<T>{

	public UploadCollectAnonymityApi(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... param) {
		// 参数有效性验证
		if (param == null || param.length != 4) {
			callback.onException(new ApiException(0, new Exception(
					"params should not be null")));
			return;
		}
		int id = nextRequestId();
		JAPIGroup group = ((SubscriptionApi) UniversalApiManager.getInstance().getSubscriptionApi()).createGroup(callback);
		if(group == null) {
			return;
		}
		
		String platform = TVApiConfig.get().getAgenttype();

		Vector<String> params = new Vector<String>(6);
		params.add(param[0]);
		params.add(param[1]);
		params.add(param[2]);
		params.add(param[3]);
		// Index 4 holds the hash of param[2], so the server receives the third argument both as
		// given and hashed.
		params.add(HashUtil.hash(param[2]));
		params.add(platform);

		JAPIResult result = new JAPIResult();
		group.callSync("uploadCollectForAnonymity", params, result);
		logRequest("UploadCollectAnonymityApi", id, result);
		
		handleResult(result, callback);
	}
}

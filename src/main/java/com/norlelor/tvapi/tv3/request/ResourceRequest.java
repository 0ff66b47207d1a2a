/*
 * Runs the fourth API group's "resource" call with four caller values and the cached DRM flag. It
 * logs the raw result under a request id and passes it to handleResultWithLog to settle the
 * callback.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class ResourceRequest<T extends ApiResult> extends Api<T> {

	public ResourceRequest(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		
		// Exactly four values are needed; a null array or any other count fails at once with code
		// 0, before any id is drawn.
		if (params == null || params.length != 4) {
			callback.onException(new ApiException(0, new Exception("params should not be null")));
			return;
		}
		
		int nextRequestId = nextRequestId();
		JAPIGroup apiGroup = ((ApiRegistry) UniversalApiManager.getInstance()
				.getApiGroupFour()).getApiGroup(callback);
		if (apiGroup == null) {
			return;
		}

		// The caller's values keep their order and the DRM enable flag is appended as the fifth,
		// the same layout the resource group request sends.
		Vector<String> params0 = new Vector<String>(5);
		params0.add(params[0]);
		params0.add(params[1]);
		params0.add(params[2]);
		params0.add(params[3]);
		params0.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
		
		JAPIResult japiResult = new JAPIResult();
		apiGroup.callSync("resource", params0, japiResult);
		logResult("ResourceApi", nextRequestId, japiResult);
		handleResultWithLog(japiResult, callback);
	}
}

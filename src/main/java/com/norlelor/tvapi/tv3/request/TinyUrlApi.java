/*
 * Requests "tinyurl" through a group from the API registry, passing exactly two caller arguments
 * unchanged and in order, and hands the result to handleResultEmptyOk. A null array or any other
 * count is reported with code 0 before a request id is taken.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class TinyUrlApi<T extends ApiResult> extends Api<T> {

	public TinyUrlApi(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... param) {
		// 参数有效性验证
		if (param == null || param.length != 2) {
			callback.onException(new ApiException(0, new Exception(
					"params should not be null")));
			return;
		}
		int id = nextRequestId();
		JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).createGroup(callback);
		if(group == null) {
			return;
		}

		Vector<String> params = new Vector<String>(2);
		params.add(param[0]);
		params.add(param[1]);

		JAPIResult result = new JAPIResult();
		group.callSync("tinyurl", params, result);
		logResult("TinyUrlApi", id, result);
		
		// handleResultEmptyOk is used here rather than handleResult, which most other request
		// classes in this package call.
		handleResultEmptyOk(result, callback);
	}
}

/*
 * Sends one caller argument to "tv40_let2KB" through a group from the ItvApi, preceded by the auth
 * id held in the TV API property, and passes the result to handleResult. The argument check, group
 * creation and synchronous call run in that order, so a bad argument count or a null group ends
 * the call before any request is sent.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.ItvApi;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class KeyboardApi<T extends ApiResult> extends Api<T> {

	public KeyboardApi(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... param) {
		// 参数有效性验证
		if (param == null || param.length != 1) {
			callback.onException(new ApiException(0, new Exception("params list size should be 1")));
			return;
		}

		int id = nextRequestId();
		JAPIGroup group = ((ItvApi) UniversalApiManager.getInstance().getItvApi()).createGroup(callback);
		if(group == null) {
			return;
		}

		// The auth id comes first and the caller's value second; RegisterApi stores that auth id
		// when registration succeeds.
		Vector<String> params = new Vector<String>(2);
		params.add(TVApiBase.getTVApiProperty().getAuthId());
		params.add(param[0]);

		JAPIResult result = new JAPIResult();
		group.callSync("tv40_let2KB", params, result);
		logResult("TV40KeyboardApi", id, result);

		handleResult(result, callback);
	}
}

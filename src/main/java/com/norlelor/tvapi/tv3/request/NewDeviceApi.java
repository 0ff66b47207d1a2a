/*
 * Registers a new device by sending two caller values unchanged to "new_device" on the group-four
 * service group. Here the vector is built before the group is created. The synchronous reply is
 * logged with logResult and dispatched through handleResultEmptyOk, not handleResultA.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class NewDeviceApi<T extends ApiResult> extends Api<T> {
	public NewDeviceApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Exactly two values are needed since params[0] and params[1] are copied; null or other
		// counts fail with code 0.
		if (params == null || params.length != 2) {
			callback.onException(new ApiException(0, new Exception(
					"params list size should be 2")));
			return;
		}
		final int requestId = Api.nextRequestId();
		Vector<String> vector = new Vector<String>(2);
		vector.add(params[0]);
		vector.add(params[1]);
		JAPIGroup group = UniversalApiManager.getInstance().getApiGroupFour()
				.createGroup(callback);
		// If no group is created, the already-built vector is dropped and the method returns
		// without a callback from here.
		if (group == null) {
			return;
		}
		JAPIResult jResult = new JAPIResult();
		group.callSync(
				"new_device", vector, jResult);

		Api.logResult("NewDeviceApi", requestId, jResult);

		handleResultEmptyOk(jResult, callback);
	}
}

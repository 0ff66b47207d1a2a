/*
 * Fetches the live channel list through "tv40_liveChnList" on an ItvApi group, sending the stored
 * auth id followed by the caller's four arguments, and leaves the interpretation of the result to
 * handleResult. Anything other than exactly four arguments is rejected with code 0 before a
 * request id or group is taken.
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

public final class LiveChannelListApi<T extends ApiResult> extends Api<T> {

	public LiveChannelListApi(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... param) {
		// 参数有效性验证
		if (param == null || param.length != 4) {
			callback.onException(new ApiException(0, new Exception(
					"params list size should be 5")));
			return;
		}

		int id = nextRequestId();
		JAPIGroup group = ((ItvApi) UniversalApiManager.getInstance().getItvApi()).createGroup(callback);
		if(group == null) {
			return;
		}

		// Five positional values: the auth id at index 0, then the caller's arguments at indexes 1
		// to 4 in the order given.
		Vector<String> params = new Vector<String>(5);
		params.add(TVApiBase.getTVApiProperty().getAuthId());
		params.add(param[0]);
		params.add(param[1]);
		params.add(param[2]);
		params.add(param[3]);
		
		JAPIResult result = new JAPIResult();
		group.callSync("tv40_liveChnList", params, result);
		logResult("TV40LiveChnListApi", id, result);

		handleResult(result, callback);
	}
}

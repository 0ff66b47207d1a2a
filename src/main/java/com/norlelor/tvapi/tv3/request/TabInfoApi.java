/*
 * Fetches tab info through "tabinfo" on the helper's group, sending five positional values, one of
 * which is the server time recorded after this instance's previous call. lastRequestTime starts at
 * 0, so the first request sends an empty string there; after every call, successful or not, it is
 * replaced with the server time in seconds from ApiDataCache. The value is per instance, so only
 * calls on the same TabInfoApi object see it.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class TabInfoApi<T extends ApiResult> extends Api<T> {
	private long lastRequestTime = 0;
	
	public TabInfoApi(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... param) {
		int id = nextRequestId();
		JAPIGroup group = helper.createGroup(callback);
		if (group == null) {
			return;
		}
		
		JAPIResult result = new JAPIResult();
		Vector<String> params = new Vector<String>(5);
		// With four arguments they fill slots 0, 1, 2 and 4; otherwise the passport id, two empty
		// strings and "0" are used. Slot 3 always carries the previous time.
		if(param != null && param.length == 4){
			params.add(param[0]);
			params.add(param[1]);
			params.add(param[2]);
			params.add(lastRequestTime != 0 ? String.valueOf(lastRequestTime) : "");
			params.add(param[3]);
		}else {
			params.add(TVApiConfig.get().getPassportId());
			params.add("");
			params.add("");
			params.add(lastRequestTime != 0 ? String.valueOf(lastRequestTime) : "");
			params.add("0");
		}
		group.callSync("tabinfo", params, result);
		logResult("TabInfoApi", id, result);
		// The result is handled before lastRequestTime is updated, so this request carried the
		// previous value; e.g. 5000 ms of server time becomes 5.
		handleResultWithLog(result, callback);
		// server time in seconds, sent with the next request
		lastRequestTime = ApiDataCache.getTimeDataCache().getServerTimeMillisecond()/1000;
	}

}

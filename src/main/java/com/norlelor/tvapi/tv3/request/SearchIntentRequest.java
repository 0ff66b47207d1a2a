/*
 * Builds the positional argument list for the "search_intent" call on the registry group and
 * reports the outcome through the callback. Exactly fourteen caller strings are accepted, and two
 * values are inserted among them: the cached DRM flag and the fixed literal "list". The service
 * therefore receives sixteen entries. The call runs synchronously on the calling thread, and the
 * result is logged before handleResultWithLog turns it into a success or an exception.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

/**
 * user search intent api request
 */
public final class SearchIntentRequest<T extends ApiResult> extends Api<T> {
	public SearchIntentRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if (params != null) {
			if (params.length == 14) {
				int requestId = nextRequestId();
				JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).getGroup(callback);
				// When no group is available for this callback, the method returns without calling
				// the callback back.
				if (group == null) {
					return;
				}
				Vector inParams = new Vector(11);
				inParams .add(params[0]);
				inParams.add(params[1]);
				inParams.add(params[2]);
				inParams.add(params[3]);
				inParams.add(params[4]);
				inParams.add(params[5]);
				inParams.add(params[6]);
				// The DRM flag takes slot 7, which pushes params[7] to slot 8; entries are
				// positional, so moving this line would misalign every later value.
				inParams.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
				inParams.add(params[7]);
				// Slot 9 is always "list"; params[8] to params[13] then fill slots 10 to 15.
				inParams.add("list");
				inParams.add(params[8]);
				inParams.add(params[9]);
				inParams.add(params[10]);
				inParams.add(params[11]);
				inParams.add(params[12]);
				inParams.add(params[13]);
				
				JAPIResult result = new JAPIResult();
				group.callSync("search_intent", inParams, result);
				logResult("SearchIntentApi", requestId, result);
				handleResultWithLog(result, callback);
				return;
			}
		}
		// Reached both for null params and for any length other than 14, with code 0 in each case.
		callback.onException(new ApiException(0, new Exception("params should not be null")));
	}
}

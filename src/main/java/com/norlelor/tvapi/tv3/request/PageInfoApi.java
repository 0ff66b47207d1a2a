/*
 * Loads page data from "page_data" through the shared Api.helper group and handles the HTTP
 * outcome itself instead of through a result helper. At least thirty caller values are placed into
 * a positional vector, with passport id, DRM flag, src and a region code inserted at fixed slots,
 * and one optional trailing value. After the synchronous call the result first goes through
 * handleFuse. Then a zero HTTP code becomes a network error, 200 wraps the raw response in a
 * PageInfoResult, and any other code is logged, recorded and reported.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.log.TVApiRecordLog;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.result.PageInfoResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class PageInfoApi<T extends ApiResult> extends Api<T> {
	public PageInfoApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// The request id is taken before validation, so a rejected call still uses up an id.
		final int requestId = Api.nextRequestId();
		// params[0] through params[29] are read, so fewer than thirty values, or null, fail with
		// code 0.
		if (params == null || params.length < 30) {
			callback.onException(new ApiException(0, new Exception("params are wrong")));
			return;
		}
		JAPIGroup apiGroup = Api.helper.createGroup(callback);
		if(apiGroup == null) {
			return;
		}

		// Layout: params[0..5], passport id, params[6..7], DRM flag, params[8..11], src,
		// params[12..14], region, params[15..29]; that is thirty-four entries, or thirty-five with
		// the extra value.
		Vector<String> vector = new Vector<String>(34);
		vector.add(params[0]);
		vector.add(params[1]);
		vector.add(params[2]);
		vector.add(params[3]);
		vector.add(params[4]);
		vector.add(params[5]);
		vector.add(TVApiConfig.get().getPassportId());
		vector.add(params[6]);
		vector.add(params[7]);
		vector.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
		vector.add(params[8]);
		vector.add(params[9]);
		vector.add(params[10]);
		vector.add(params[11]);
		vector.add(TVApiConfig.get().getSrc());
		vector.add(params[12]);
		vector.add(params[13]);
		vector.add(params[14]);

		// region depends on the platform
		if (PlatformManager.isTWPlatform()) {
			vector.add("tw");
		} else {
			vector.add("cn");
		}

		vector.add(params[15]);
		vector.add(params[16]);
		vector.add(params[17]);
		vector.add(params[18]);
		vector.add(params[19]);
		vector.add(params[20]);
		vector.add(params[21]);
		vector.add(params[22]);
		vector.add(params[23]);
		vector.add(params[24]);
		vector.add(params[25]);
		vector.add(params[26]);
		vector.add(params[27]);
		vector.add(params[28]);
		vector.add(params[29]); 

		// With 32 values, for example, params[30] is skipped and params[31] becomes the
		// thirty-fifth entry.
		if (params.length > 30) {
			// only the last extra parameter is passed on
			vector.add(params[params.length - 1]);
		}
		JAPIResult result = new JAPIResult();
		apiGroup.callSync("page_data", vector, result);
		Api.logRequest("PageInfoApi", requestId, result);
		// handleFuse runs on every result before the HTTP code is examined.
		handleFuse(result);
		int httpCode = result.getHttpCode();
		// A zero HTTP code is treated as a network failure: the exchange is saved, -50 is
		// reported, and handleUnauthorized gets the ordinal of the API code, since there is no
		// HTTP status.
		if (httpCode == 0) {
			TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpCode));
			callback.onException(new ApiException(-50, new Exception("network error!")));
			handleUnauthorized(result.getApiCode().ordinal());
			return;
		}
		if (httpCode == 200) {
			try {
				// The response text is stored as is; the cast to T is unchecked, so a T other than
				// PageInfoResult or a supertype fails in the caller's code, not here.
				PageInfoResult pageInfoResult = new PageInfoResult();
				pageInfoResult.result = result.getResponse();
				callback.onSuccess((T) pageInfoResult);
			} catch (JSONException e) {
				TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpCode));
				callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
			}
		} else {
			// Any code other than 0 and 200 is logged and recorded, reported with the HTTP code as
			// the error code, and then passed to handleUnauthorized.
			logResponse("PageInfoApi", requestId, result);
			TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpCode));
			callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
			handleUnauthorized(httpCode);
		}
	}
}

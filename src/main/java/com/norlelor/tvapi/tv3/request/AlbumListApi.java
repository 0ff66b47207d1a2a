/*
 * Requests an album list through a group taken from the API registry, sending the caller's nine
 * arguments plus a DRM flag read from the register data cache, and reports the outcome through the
 * callback. doCall checks the arguments, gets a group, builds a ten-value list, calls "album_list"
 * synchronously and then branches on the HTTP code: 0 is a network failure, 200 is parsed and
 * checked for a success code, and any other code is an error. Each failure path saves a record log
 * before calling onException.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.log.TVApiRecordLog;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class AlbumListApi<T extends ApiResult> extends Api<T> {

	public AlbumListApi(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... param) {
		// 参数有效性验证
		if (param == null || param.length != 9) {
			callback.onException(new ApiException(0, new Exception(
					"params should not be null")));
			return;
		}

		int id = nextRequestId();
		JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).createGroup(callback);

		// A null group ends the call here without a callback from this method.
		if(group == null) {
			return;
		}

		// The nine caller values go to positions 0 to 8 and the DRM flag to position 9, hence a
		// capacity of 10.
		Vector<String> params = new Vector<String>(10);
		params.add(param[0]);
		params.add(param[1]);
		params.add(param[2]);
		params.add(param[3]);
		params.add(param[4]);
		params.add(param[5]);
		params.add(param[6]);
		params.add(param[7]);
		params.add(param[8]);

		// albumList drm flag
		params.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
		
		JAPIResult result = new JAPIResult();
		group.callSync("album_list", params, result);
		logResult("AlbumListApi", id, result);

		// handleFuse sees every result, including failed ones, before the HTTP code is examined.
		handleFuse(result);

		int httpCode = result.getHttpCode();
		// Code 0 means no HTTP response: it is reported as -50, and handleUnauthorized then
		// receives the ordinal of the result's API code rather than an HTTP status.
		if (httpCode == 0) {
			// record error log
			TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpCode));
			callback.onException(new ApiException(-50,	new Exception("network error!")));
			handleUnauthorized(result.getApiCode().ordinal());
			return;
		}

		if (httpCode == 200) {
			try {
				T ret = parseResponse(result.getResponse());
				//触发回调动作
				if (ret != null && (ret.code == null || ret.code.isEmpty() || ret.code.equals("0"))) {
					callback.onSuccess(ret);
					return;
				}
				
				// record error log
				TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(),(ret != null? ret.code :""));
				callback.onException(new ApiException(httpCode, ret != null? ret.code :"", new Exception(
						"http code = " + httpCode)));
			} catch (JSONException e) {
				// A parse failure keeps the 200 status but reports "-100".
				TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpCode));
				callback.onException(new ApiException(httpCode, "-100", new Exception(
						"json parse error!")));
			}
		} else {
			// record error log
			TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpCode));
			callback.onException(new ApiException(httpCode, new Exception(
					"http code = " + httpCode)));
			// For statuses other than 0 and 200, handleUnauthorized receives the HTTP status
			// itself, after the callback has been told of the error.
			handleUnauthorized(httpCode);
		}
	}
}

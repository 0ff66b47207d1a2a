/*
 * Fetches the server time through "time" on the helper's group, sending the local clock in
 * milliseconds, and reports a TimeResult holding the response's positive "time" field. The
 * constructor calls helper.getCertPath() once per instance. After the call, handleFuse runs and
 * the URL and response are added to the record log whatever the outcome.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.log.TVApiRecordLog;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.result.TimeResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class TimeApi<T extends ApiResult> extends Api<T> {
	public TimeApi(Class<T> clazz) {
		super(clazz);
		helper.getCertPath();
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... param) {
		int id = nextRequestId();
		JAPIGroup group = helper.createGroup(callback);

		if (group == null) {
			return;
		}
		
		JAPIResult result = new JAPIResult();
		Vector<String> params = new Vector<String>(1);
		params.add(String.valueOf(System.currentTimeMillis()));
		group.callSync("time", params, result);
		logResult("TimeApi", id, result);
		handleFuse(result);
		// TV API 咱用单独的上报日志
		TVApiRecordLog.addTVApiLogRecordLog(result.getUrl(), result.getResponse());
		int httpCode = result.getHttpCode();
		// Statuses 1 to 299 are treated as responses, e.g. 204 is parsed; 0 or 304 and above are
		// reported as "-50".
		if (httpCode > 0 && httpCode < 300) {
			try {
				TimeResult ret = new TimeResult();
				final JSONObject responsJsonObject = JSON.parseObject(result.getResponse());
				if (responsJsonObject != null) {
					Long time = responsJsonObject.getLong("time");
					// A missing, zero or negative "time", or a null JSON object, falls through to
					// the "-100" report below.
					if (time != null && time > 0L) {
						ret.time = time;
						((IApiCallback) callback).onSuccess(ret);
						return;
					}
				}
				callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
			} catch (JSONException e) {
				callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
			}
		} else {
			callback.onException(new ApiException(httpCode, "-50", new Exception("network error!")));
		}
	}
}

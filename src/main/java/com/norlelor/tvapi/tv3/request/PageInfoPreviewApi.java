/*
 * Fetches a page preview from "pageinfo_preview" on the group-four service group. It builds the
 * same leading layout as the page data request, then appends params[30] through params[34]. At
 * least thirty-five values are therefore needed, and any beyond that are ignored. The HTTP outcome
 * is handled inline: 0 becomes a -50 network error, 200 yields a PageInfoResult holding the raw
 * response, and other codes are logged and reported with the HTTP code. No fuse handling, record
 * saving or unauthorized handling happens here.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.result.PageInfoResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class PageInfoPreviewApi<T extends ApiResult> extends Api<T> {
	private String requestTag;

	public PageInfoPreviewApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Validation runs before the request id is taken, so short or null input uses no id;
		// thirty-five values are required because params[34] is read.
		if (params == null || params.length < 35) {
			callback.onException(new ApiException(0, new Exception("params are wrong")));
			return;
		}
		final int requestId = Api.nextRequestId();
		JAPIGroup apiGroup = UniversalApiManager.getInstance().getApiGroupFour().createGroup(callback);
		if (apiGroup == null) {
			return;
		}

		// Thirty-nine entries result: the thirty-four-entry layout of params[0..29] with passport
		// id, DRM flag, src and region inserted, followed by params[30..34].
		Vector<String> vector = new Vector<String>(38);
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

		vector.add(params[30]);
		vector.add(params[31]);
		vector.add(params[32]);
		vector.add(params[33]);
		vector.add(params[34]);

		JAPIResult result = new JAPIResult();
		apiGroup.callSync("pageinfo_preview", vector, result);
		Api.logRequest("PageInfoPreviewApi", requestId, result);
		int httpCode = result.getHttpCode();
		// A zero HTTP code is reported as -50 with no further handling.
		if (httpCode == 0) {
			callback.onException(new ApiException(-50, new Exception("network error!")));
			return;
		}
		if (httpCode == 200) {
			try {
				// The raw response is stored without parsing; the unchecked cast means T must be
				// PageInfoResult or a supertype for the callback to use it.
				PageInfoResult pageInfoResult = new PageInfoResult();
				pageInfoResult.result = result.getResponse();
				callback.onSuccess((T) pageInfoResult);
			} catch (JSONException e) {
				callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
			}
		} else {
			// Codes other than 0 and 200 are logged and then reported with the HTTP code as the
			// error code.
			logResponse("PageInfoPreviewApi", requestId, result);
			callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
		}
	}
}

/*
 * Fetches data for several subjects from "multiple_subject" on the group-nine service group. It
 * builds an eight-entry positional vector: two caller values, passport id, version, a locale and
 * region pair picked by PlatformManager, uuid and the registered man id. It calls synchronously,
 * logs with logResult and dispatches through handleResultA. Validation comes before the request id
 * and group are created, so rejected input uses neither.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class MultipleSubjectApi<T extends ApiResult> extends Api<T> {
	public MultipleSubjectApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// params[0] and params[1] are read, so exactly two values are required; otherwise code 0
		// is reported and nothing is sent.
		if (params == null || params.length != 2) {
			callback.onException(new ApiException(0, new Exception("params length should be one")));
			return;
		}
		final int requestId = Api.nextRequestId();
		JAPIGroup apiGroup = UniversalApiManager.getInstance().getApiGroupNine().createGroup(callback);
		if(apiGroup == null) {
			return;
		}
		TVApiConfig tvApiConfig = TVApiConfig.get();

		// Entry order matters to the receiving side: params[0], params[1], passport id, version,
		// locale, region, uuid, man id.
		Vector<String> vector = new Vector<String>(8);
		vector.add(params[0]);
		vector.add(params[1]);
		vector.add(tvApiConfig.getPassportId());
		vector.add(tvApiConfig.getApkVersion());
		// language and region depend on the platform
		if (PlatformManager.isTWPlatform()) {
			vector.add("zh_TW");
			vector.add("tw");
		} else {
			vector.add("zh_CN");
			vector.add("cn");
		}
		vector.add(tvApiConfig.getUuid());
		// The man id is added in its String.valueOf text form, as the last entry.
		vector.add(String.valueOf(ApiDataCache.getRegisterDataCache().getManId()));

		JAPIResult result = new JAPIResult();
		apiGroup.callSync("multiple_subject", vector, result);
		Api.logResult("MultipleSubjectApi", requestId, result);

		handleResultA(result, callback);
	}
}

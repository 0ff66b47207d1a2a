/*
 * Requests module update data from "tv40_moduleUpdate" on the group-fifteen service group. The
 * single caller value is JSON object text. fastjson parses it, and the code adds device model,
 * product, SDK level, chip, memory, MAC and server IP taken from android.os.Build and
 * TVApiProperty. The text is then written back out and sent as the third argument after auth id
 * and host version. Unlike the lottery, market and merge requests, the reply goes to handleResult
 * rather than handleResultA.
 */
package com.norlelor.tvapi.tv3.request;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.property.TVApiProperty;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class ModuleUpdateApi<T extends ApiResult> extends Api<T> {
	public ModuleUpdateApi(Class<T> entityClass) {
		super(entityClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// Only params[0] is read, so exactly one value is accepted; null or other counts fail with
		// code 0.
		if (params == null || params.length != 1) {
			callback.onException(new ApiException(0,
					new Exception("params list size should be 2")));
			return;
		}
		final int requestId = Api.nextRequestId();
		JAPIGroup group = UniversalApiManager.getInstance().getApiGroupFifteen()
				.createGroup(callback);
		if (group == null) {
			return;
		}
		Vector<String> falconParams = new Vector<String>(3);
		TVApiProperty api = TVApiBase.getTVApiProperty();
		// Argument order: auth id, host version, then the enriched JSON text.
		falconParams.add(api.getAuthId());
		falconParams.add(api.getHostVersion());
		// device details are merged into the caller's JSON body
		JSONObject jsonObject = JSON.parseObject(params[0]);
		// put replaces any same-named key already in the caller's JSON, so a caller-supplied "mac"
		// or "ip" is overwritten by the device values.
		jsonObject.put("platModel", Build.MODEL);
		jsonObject.put("prodModel", Build.PRODUCT);
		// osVer is stored as the int SDK level, so it serialises as a JSON number rather than a
		// string.
		jsonObject.put("osVer", Build.VERSION.SDK_INT);
		jsonObject.put("chipVer", TVApiBase.getTVApiProperty().getHardware());
		jsonObject.put("mem", TVApiBase.getTVApiProperty().getMemorySize());
		jsonObject.put("mac", TVApiBase.getTVApiProperty().getMacAddress());
		jsonObject.put("ip", TVApiBase.getTVApiProperty().getIpAddress_server());
		falconParams.add(jsonObject.toString());
		JAPIResult jResult = new JAPIResult();
		group.callSync("tv40_moduleUpdate", falconParams, jResult);

		logResult("ModuleUpdateApi", requestId, jResult);

		handleResult(jResult, callback);
	}
}

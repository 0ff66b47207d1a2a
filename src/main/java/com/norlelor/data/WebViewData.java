/*
 * Builds a single JSON object of client fields and serves it as a string: the agent type as
 * apikey, the MAC address, the SDK version, the UUID and a small-window flag. Values are captured
 * once, when getInstance first constructs the object, so later changes are not reflected.
 * Construction calls native SdkConfig getters, so the native library must already be loaded.
 */
package com.norlelor.data;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.utils.DeviceUtils;

public class WebViewData {
	private static WebViewData instance;
	private JSONObject jsonObject = null;

	private WebViewData() {
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		jsonObject.clear();
		initFields();
	}

	public static synchronized WebViewData getInstance() {
		if (instance == null) {
			instance = new WebViewData();
		}
		return instance;
	}

	private void putValue(String key, Object value) {
		if (hasJsonObject()) {
			jsonObject.put(key, value);
		} else {
			LogUtils.e("WebViewData@", " mJSONObject put is null.");
		}
	}

	private boolean hasJsonObject() {
		return jsonObject != null;
	}

	private void initFields() {
		putValue("apikey", SdkConfig.getInstance().getAgentType());
		putValue("mac", DeviceUtils.getMacAddress());
		putValue("version", SdkConfig.getInstance().getVersion());
		putValue("uuid", SdkConfig.getInstance().getUuid());
		putValue("support_small_window", 1);
	}

	public synchronized String toJsonString() {
		return jsonObject.toJSONString();
	}
}

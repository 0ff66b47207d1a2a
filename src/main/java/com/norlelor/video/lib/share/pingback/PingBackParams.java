/*
 * Builds pingback key-value maps: instance methods chain puts into one HashMap that build returns
 * directly, while static helpers produce common memory, account and network fields.
 */
package com.norlelor.video.lib.share.pingback;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.player.listener.StateListener;

import java.util.HashMap;
import java.util.Map;

public class PingBackParams {

	private Map<String, String> params;
	public PingBackParams() {
		params = new HashMap<String, String>(20);
	}

	/**
	 * The listener is ignored; this behaves like the no-argument constructor.
	 */
	public PingBackParams(StateListener listener) {
		this();
	}
	
	public PingBackParams add(String name, String value) {
		params.put(name, value);
		
		return this;
	}
	
	/**
	 * Skips null and empty values, whereas add stores them as given.
	 */
	public PingBackParams addNoEmpty(String name, String value) {

		if (!TextUtils.isEmpty(value)) {
			params.put(name, value);
		}
		
		return this;
	}

	public PingBackParams add(Map<String, String> other) {
		params.putAll(other);
		return this;
	}
	/**
	 * Returns the live map, so later adds on this builder also change any map already returned.
	 */
	public Map<String, String> build() {
		return params;
	}

	/**
	 * the Base necessay filed, rampmode is expected to be here
	 */
	public String getBasicFiled() {
		String rampModel = "rammode=" + memoryLevelName(GetInterfaceTools.getIJSConfigDataProvider().getMemoryLevel());
		return rampModel;
	}

	public static Map<String, String> getCommonParams(){

		Map<String, String> pingback = new HashMap<String, String>(20);
		pingback.put("rammode", memoryLevelName(GetInterfaceTools.getIJSConfigDataProvider().getMemoryLevel()));
		pingback.put("pu", GetInterfaceTools.getIGalaAccountManager().getUID());
		pingback.put("hu", GetInterfaceTools.getIGalaAccountManager().getHu());
		// Any state other than Wi-Fi connected is reported as wired.
		String wifi = "wired";//有线
		if(NetworkUtils.isWifiConnected()) {
			wifi = "wifi";
		}
		pingback.put("network", wifi);
		return pingback;

	}
	/**
	 * Level 1 maps to low, 0 to lower, and every other value to normal.
	 */
	private static String memoryLevelName(int level) {
		switch (level) {
			case 1:
				return "low";
			case 0:
				return "lower";
		}
		return "normal";
	}

}

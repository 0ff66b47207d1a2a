/*
 * Holds service endpoint addresses and request parameter key names as compile-time constants,
 * grouped into two nested interfaces.
 */
package com.norlelor.video.plugincenter.download.network;

public interface ApiConstants {
	/**
	 * Full endpoint addresses. DeviceAuthRequest posts to BASE_URL_REGISTER for both first
	 * registration and renewal.
	 */
	interface Domain {
		//注册设备
		public static final String BASE_URL_REGISTER = "https://itv.service.example/api/register";
		public static final String BASE_URL_PLUGIN_UPGRADE = "https://ota.service.example/api/pluginupgrade";
		public static final String BASE_URL_PLUGIN_CENTER = "https://ota.service.example/api/plugincenter";
		//sync time
		public static final String BASE_URL_SYNC_TIME = "https://itv.service.example/api/time";
		//tracker report
		public static final String BASE_URL_TRACKER_REPORT = "http://tracker.service.example/naja/log/collect_log";
		public static final String BASE_URL_PINGBACK = "http://msg.service.example/b";
	}
	
	/**
	 * Key names for request parameters and for the Authorization entry. Interface fields are
	 * implicitly public static final, so these are constants however they are declared.
	 */
	interface Param_Key {
		public static final String PARAM_PLATFORM_MODEL = "platformModel";
		public static final String PARAM_PRODUCT_MODEL = "productModel";

		public static final String PARAM_SDK_VER = "sdkVer";
		public static final String PARAM_OP_VER = "opVer";
		public static final String PARAM_APK_VER = "apkVer";

		public static final String PARAM_CHIP = "chip";
		public static final String PARAM_MEM = "mem";

		public static final String PARAM_PLUGIN_KEYS = "pluginKeys";
		
		public static final String PARAM_AUTHORIZATION = "Authorization";
	}
}

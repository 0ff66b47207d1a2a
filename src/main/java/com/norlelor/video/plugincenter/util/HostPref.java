/*
 * Reads and writes the host's UUID and version strings in the host_app shared preferences file
 * through SharedPreferencesFactory; the getters pass an empty-string default for a missing key.
 */
package com.norlelor.video.plugincenter.util;

import android.content.Context;

import com.norlelor.basecore.utils.sp.SharedPreferencesFactory;

public class HostPref {
	/**
	 * Key names inside host_app; renaming one leaves values already stored under the old key
	 * unread.
	 */
	private static final String HOST_UUID_KEY = "uuid";
	private static final String HOST_VERSION_KEY = "version";

	private final static String HOST_APP_SP_NAME = "host_app";

	public static String getHostUUID(Context context) {
		return SharedPreferencesFactory.get(context, HOST_UUID_KEY, "",
				HOST_APP_SP_NAME);
	}

	public static String getHostVersion(Context context) {
		return SharedPreferencesFactory.get(context, HOST_VERSION_KEY, "",
				HOST_APP_SP_NAME);
	}

	public static void setHostUUID(Context context, String value) {
		SharedPreferencesFactory.set(context, HOST_UUID_KEY, value,
				HOST_APP_SP_NAME);
	}

	public static void setHostVersion(Context context, String value) {
		SharedPreferencesFactory.set(context, HOST_VERSION_KEY, value,
				HOST_APP_SP_NAME);
	}


}

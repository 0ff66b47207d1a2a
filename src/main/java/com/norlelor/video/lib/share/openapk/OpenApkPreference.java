/*
 * Persists open-apk settings in the preference store named openapk_pref: an integer apk mode, a
 * string forced mode and a first-start flag. Every method builds a new AppPreference on the
 * caller's Context and then reads or writes a single key. The setters and isFirstStartApp also log
 * the value involved. The first-start flag reads as true until setNotFirstStartApp has written
 * false.
 */
package com.norlelor.video.lib.share.openapk;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class OpenApkPreference {

	private static final String OPEN_APK_PRE = "openapk_pref";
	private static final String FORCE_APK_MODE = "force_apk_mode";
	private static final String APK_MODE = "apk_mode";
	private static final String FIRST_START_APP = "first_start_app";
	
	public static void setApkMode(Context context, int value) {
		AppPreference appPre = new AppPreference(context, OPEN_APK_PRE);
		
		appPre.save(APK_MODE, value);
		
		LogUtils.i("OpenApkPreference", "OpenApkDebug setApkMode = ", value);
	}
	
	public static void setForceApkMode(Context context, String value) {
		AppPreference appPre = new AppPreference(context, OPEN_APK_PRE);
		
		appPre.save(FORCE_APK_MODE, value);
		
		LogUtils.i("OpenApkPreference", "OpenApkDebug setForceApkMode = ", value);
	}
	
	public static String getForceApkMode(Context context) {
		AppPreference appPre = new AppPreference(context, OPEN_APK_PRE);
		
		// The default is the four-letter text "null", not a null reference, so callers can compare
		// the result as a string.
		return appPre.get(FORCE_APK_MODE, "null");
	}
	
	public static void setNotFirstStartApp(Context context) {
		AppPreference appPre = new AppPreference(context, OPEN_APK_PRE);
		
		appPre.save(FIRST_START_APP, false);
		
		LogUtils.i("OpenApkPreference", "OpenApkDebug setNotFirstStartApp");
	}
	
	public static boolean isFirstStartApp(Context context) {
		AppPreference appPre = new AppPreference(context, OPEN_APK_PRE);
		
		// Defaults to true, so a fresh install counts as a first start until setNotFirstStartApp
		// runs.
		boolean isFirstStartApp = appPre.getBoolean(FIRST_START_APP, true);
		
		LogUtils.i("OpenApkPreference", "OpenApkDebug isFirstStartApp = ", isFirstStartApp);
		
		return isFirstStartApp;
	}
}

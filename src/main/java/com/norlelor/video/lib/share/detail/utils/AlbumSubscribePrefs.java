/*
 * Reads and writes one global boolean under KEY_SUBSCRIBE in the preferences file named by
 * PREFS_NAME. The flag is not keyed per album. Both methods fetch the preferences on every call;
 * when they come back null, the read reports false and the write does nothing.
 */
package com.norlelor.video.lib.share.detail.utils;

import android.content.SharedPreferences;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

/**
 * Stores the subscribe flag in shared preferences.
 */
public class AlbumSubscribePrefs {

	private static String PREFS_NAME = "subscribe_and_fav";

	public static boolean isSubscribed() {
		SharedPreferences prefs = PreferencesFactory.getPreferences(PREFS_NAME);
		if (prefs != null) {
			boolean val = prefs.getBoolean("KEY_SUBSCRIBE", false);
			LogUtils.d("AlbumDetailPrefs", "getSubscribe KEY_SUBSCRIBE:" + val);
			return val;
		}
		return false;
	}

	public static void setSubscribed(boolean subscribe) {
		SharedPreferences prefs = PreferencesFactory.getPreferences(PREFS_NAME);
		if (prefs != null) {
			prefs.edit().putBoolean("KEY_SUBSCRIBE", subscribe).apply();
			LogUtils.d("AlbumDetailPrefs", "setSubscribe KEY_SUBSCRIBE:" + subscribe);
		}
	}
}

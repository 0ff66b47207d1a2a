/*
 * Reads and writes the last-login record (logouts string, username, phone, login type and VIP
 * type) as entries in a preference store named "lastlogindb". The singleton and the store are each
 * created lazily on first use and then kept in static fields. Only the Context passed on the first
 * call opens the store, and later contexts are ignored.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;

public class LastLoginPreferences {

	private static LastLoginPreferences instance;
	/**
	 * Shared by every instance, filled once by getPreferences and never reset.
	 */
	private static AppPreferenceProvider preferences;

	static LastLoginPreferences getInstance() {
		if (null == instance) {
			instance = new LastLoginPreferences();
		}
		return instance;
	}

	private static AppPreferenceProvider getPreferences(Context context) {
		if (null == preferences) {
			preferences = AppPreferenceProvider.get(context, "lastlogindb");
		}
		return preferences;
	}
	
	/**
	 * Uses the key "logouts1", the same key setLogouts writes.
	 */
	String getLogouts(Context context) {
		return getPreferences(context).get("logouts1");
	}
	
	String getUsername(Context context) {
		return getPreferences(context).get("username");
	}
	
	String getPhone(Context context) {
		return getPreferences(context).get("phone");
	}
	
	String getLoginType(Context context) {
		return getPreferences(context).get("logintype");
	}

	/**
	 * Returns 0 when no VIP type has been saved yet.
	 */
	int getVipType(Context context) {
		return getPreferences(context).getInt("viptype", 0);
	}

	void setLogouts(Context context, String logouts) {
		getPreferences(context).save("logouts1", logouts);
	}
	
	void setUsername(Context context, String username) {
		getPreferences(context).save("username", username);
	}
	
	void setPhone(Context context, String phone) {
		getPreferences(context).save("phone", phone);
	}
	
	void setVipType(Context context, int vipType) {
		getPreferences(context).save("viptype", vipType);
	}
}

/*
 * Keeps the device's registration credentials as a process-wide singleton, mirrored into a
 * SharedPreferences file that is separate for each process. The constructor wipes the stored
 * values when DynamicLoaderImpl reports a new APK, and then loads the fields from that file. Each
 * setter writes the file with apply() and then updates the field, and the getters read only the
 * fields. isDeviceAuthLegal decides whether the credentials are still usable and erases them when
 * they are not. resistDevice stores a fresh registration, and renewalDevice only extends an
 * existing one.
 */
package com.norlelor.video.plugincenter.download.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;
import com.norlelor.video.plugincenter.download.network.entity.DeviceAuthResult;

public class DeviceAuthManager {
	private static final String TAG = "DeviceAuthManager";
	/**
	 * The field is volatile so that the double-checked locking in getInstance publishes a fully
	 * constructed instance to other threads.
	 */
	private static volatile DeviceAuthManager sInstance;
	private static final long HALF_DAY = 1000 * 60 * 60 * 12;

	private String device_auth_sp_name = "device_auth";

	private String secret;
	private String authorization;
	private String uniqueId;
	private long expiredIn;
	private long renewalTime;

	public static DeviceAuthManager getInstance() {
		if (sInstance == null) {
			synchronized (DeviceAuthManager.class) {
				if (sInstance == null) {
					sInstance = new DeviceAuthManager();
				}
			}
		}

		return sInstance;
	}

	private DeviceAuthManager() {
		// The name must be final before clearDeviceAuth and the reads below, because both open the
		// file by this name. For example, a process named 'app:remote' uses
		// 'device_auth_app:remote'.
		device_auth_sp_name = device_auth_sp_name + "_" + ProcessHelper.getCurrentProcessName(PluginEnv.getApplicationContext());//多进程使用不同的sh文件
        PluginDebugLog.runtimeLog(TAG, "sh name = " + device_auth_sp_name);
		if (DynamicLoaderImpl.getInstance().isNewApk(
				PluginEnv.getApplication())) {
			// Clearing before loading leaves the fields empty after a new APK. isDeviceAuthLegal
			// then reports false, and DeviceAuthRequest registers again instead of renewing.
			clearDeviceAuth();
		}

		SharedPreferences sp = PluginEnv.getApplicationContext()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE);

		secret = sp.getString("secret", "");
		authorization = sp.getString("authorization", "");
		uniqueId = sp.getString("uniqueId", "");
		expiredIn = sp.getLong("expiredIn", 0);
		// The key is the lowercase 'renewaltime' in every read and write. A mismatched key would
		// silently load 0.
		renewalTime = sp.getLong("renewaltime", 0);
	}

	public void clearDeviceAuth() {
		SharedPreferences sp = PluginEnv.getApplication()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE);

		// The in-memory fields change immediately, while each of the five apply() calls writes to
		// disk asynchronously.
		this.secret = "";
		sp.edit().putString("secret", secret).apply();
		this.authorization = "";
		sp.edit().putString("authorization", authorization).apply();
		this.uniqueId = "";
		sp.edit().putString("uniqueId", uniqueId).apply();
		this.expiredIn = 0;
		sp.edit().putLong("expiredIn", expiredIn).apply();
		this.renewalTime = 0;
		sp.edit().putLong("renewaltime", renewalTime).apply();
	}

	public String getAuthorization() {
		return this.authorization;
	}

	public long getExpiredIn() {
		return expiredIn;
	}

	public long getRenewalTime() {
		return renewalTime;
	}

	public String getSecret() {
		return secret;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * Besides answering, this clears all credentials whenever it returns false, so a failed check
	 * discards the stored registration.
	 */
	public boolean isDeviceAuthLegal() {
		if (TextUtils.isEmpty(authorization) || TextUtils.isEmpty(secret) || TextUtils.isEmpty(uniqueId)) {
			clearDeviceAuth();
			return false;
		} else if (this.renewalTime + this.expiredIn * 60 * 60
				<= System.currentTimeMillis() - HALF_DAY) {
			clearDeviceAuth();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only expiredIn and the renewal time change; secret, authorization and unique id are left as
	 * they were.
	 */
	public void renewalDevice(DeviceAuthResult result, long renewalTime) {
		SharedPreferences sp = PluginEnv.getApplication()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE);
		sp.edit().putLong("expiredIn", result.expiredIn).apply();
		this.expiredIn = result.expiredIn;
		sp.edit().putLong("renewaltime", renewalTime).apply();
		this.renewalTime = renewalTime;
	}

	/**
	 * Stores a complete new registration, overwriting all five persisted values.
	 */
	public void resistDevice(DeviceAuthResult result, long renewalTime) {
		SharedPreferences sp = PluginEnv.getApplication()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE);
		sp.edit().putString("secret", result.secret).apply();
		this.secret = result.secret;
		sp.edit().putString("authorization", result.authorization).apply();
		this.authorization = result.authorization;
		sp.edit().putString("uniqueId", result.uniqueId).apply();
		this.uniqueId = result.uniqueId;
		sp.edit().putLong("expiredIn", result.expiredIn).apply();
		this.expiredIn = result.expiredIn;
		sp.edit().putLong("renewaltime", renewalTime).apply();
		this.renewalTime = renewalTime;
	}

	public void setAuthorization(String authorization) {
		PluginEnv.getApplication()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE)
				.edit()
				.putString("authorization", authorization).apply();
		this.authorization = authorization;
	}

	public void setExpiredIn(long expiredIn) {
		PluginEnv.getApplication()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE)
				.edit()
				.putLong("expiredIn", expiredIn).apply();
		this.expiredIn = expiredIn;
	}

	public void setRenewalTime(long renewalTime) {
		PluginEnv.getApplication()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE)
				.edit()
				.putLong("renewaltime", renewalTime).apply();
		this.renewalTime = renewalTime;
	}

	public void setSecret(String secret) {
		PluginEnv.getApplication()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE)
				.edit()
				.putString("secret", secret).apply();
		this.secret = secret;
	}

	public void setUniqueId(String uniqueId) {
		PluginEnv.getApplication()
				.getSharedPreferences(device_auth_sp_name, Context.MODE_PRIVATE)
				.edit()
				.putString("uniqueId", uniqueId).apply();
		this.uniqueId = uniqueId;
	}
}

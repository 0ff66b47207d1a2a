/*
 * Decides at startup whether the host runs as a single APK or hands off to an installed plugin,
 * using values remembered in preferences. isNewApk compares the build's UUID and version with the
 * stored ones and stores the new values. On an upgrade it also resets the persisted install flag.
 * isOneApk calls it at most once per process and caches the answer in static fields. isUUIDChange
 * reports what isNewApk found.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.module.plugincenter.api.IDynamicLoad;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.PluginPersistenceManager;
import com.norlelor.video.plugincenter.util.HostPref;
import com.norlelor.video.plugincenter.util.VersionUtils;

@Module(
		api = IDynamicLoad.class,
		process = "MAIN",
		v2 = true,
		value = "DynamicLoad"
)
@Keep
public class DynamicLoaderImpl extends BaseDynamicLoadModule {
	private static final String TAG = "DynamicLoader";

	private static volatile DynamicLoaderImpl sInstance;

	/**
	 * Defaults to true; isOneApk sets it false only when the build is not new and the persisted
	 * flag says the host plugins are installed.
	 */
	private static boolean sIsOneApk = true;
	/**
	 * Empty until the first isOneApk call; once it is non-empty, later calls return the cached
	 * sIsOneApk without checking again.
	 */
	private static String sMark = "";
	/**
	 * Static and only ever set to true, so once a change is seen, every later call in the process
	 * returns true, even though the stored UUID and version now match.
	 */
	private static boolean sIsNewApk;

	private int uuidChange = 0; // 0: unchanged, 1: changed from empty, 2: changed from another value

	private boolean uuidChangeFromEmpty = false; //  uuid change from empty or other apk

	private DynamicLoaderImpl() {

	}
	@SingletonMethod(false)
	public static DynamicLoaderImpl getInstance() {
		if (sInstance == null) {
			synchronized (DynamicLoaderImpl.class) {
				if (sInstance == null) {
					sInstance = new DynamicLoaderImpl();
				}
			}
		}
		return sInstance;
	}


	@Override
	public boolean isNewApk(Context context) {
		IHostBuild hostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
		String currentUuid = hostBuild.getUUID();
		String oldUuid = HostPref.getHostUUID(context);

		Log.d(TAG, "current id = " + currentUuid + ", old id = " + oldUuid);
		if (!currentUuid.equals(oldUuid)) {
			HostPref.setHostUUID(context, currentUuid);
			Log.d(TAG, "uuid change");
			if (TextUtils.isEmpty(oldUuid)) {
				uuidChange = 1;
			} else {
				uuidChange = 2;
			}
			sIsNewApk = true;
		}
		String currentVersion = hostBuild.getHostVersion();
		String oldVersion = HostPref.getHostVersion(context);
		Log.d(TAG, "current version = " + currentVersion + ", old version = " + oldVersion);
		// Only a strictly newer version counts, so a downgrade leaves the stored version and the
		// install flag as they are. Marking the host as not installed keeps isOneApk on the
		// single-APK path until a fetch marks it installed again.
		if(VersionUtils.compareVersion(currentVersion, oldVersion) > 0) {
			PluginPersistenceManager.setHostAllInInstalled(context, PluginConstance.HOST_NOT_INSTALLED);
			HostPref.setHostVersion(context, currentVersion);
			Log.d(TAG, "version change");
			sIsNewApk = true;
		}

		return sIsNewApk;
	}

	@Override
	public boolean isOneApk(Context context) {
		if (!sMark.isEmpty()) {
			Log.d(TAG, "mark not empty");
			return sIsOneApk;
		}
		sMark = "mark";
		if (isNewApk(context)) {
			Log.d(TAG, "apk upgrade");
			sIsOneApk = true;
			return true;
		}

		if (TextUtils.equals(PluginPersistenceManager.isHostAllInInstalled(context),
				PluginConstance.HOST_INSTALLED)) {
			Log.d(TAG, "launch plugin");
			sIsOneApk = false;
		}
		Log.d(TAG, "is one apk/mark = " + sIsOneApk + "/" + sMark);
		return sIsOneApk;
	}

	@Override
	public int isUUIDChange() {
		return uuidChange;
	}

}

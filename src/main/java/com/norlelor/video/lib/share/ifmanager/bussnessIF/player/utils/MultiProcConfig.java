/*
 * Stores a multi-process player flag in a preference file and lets a debug flag force it on or
 * off. Each read and write opens the same preference name and key.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.utils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class MultiProcConfig {
	// 1 enables, 2 disables; any other value keeps the stored setting
	public static void syncMultiProcFlag() {
		int flag = PlayerDebugFlags.getMultiProcFlag();
		if (flag == 1) {
			setMultiProcEnabled(true);
		} else if (flag == 2) {
			setMultiProcEnabled(false);
		}
	}

	public static boolean isMultiProcEnabled() {
		AppPreference pref = new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "player_multi_proc");
		// Reads false until something has saved the key.
		return pref.getBoolean("player_multi_proc", false);
	}

	public static void setMultiProcEnabled(boolean enabled) {
		AppPreference pref = new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "player_multi_proc");
		pref.save("player_multi_proc", enabled);
	}
}

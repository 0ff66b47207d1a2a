/*
 * Keeps the dialog's last-shown server time and its total show count in the "boot_up" preferences.
 * AutoStartManager reads both for the day-gap check and the show limit.
 */
package com.norlelor.video.app.epg.autostart;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class AutoStartPreference {

	private static AppPreference preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "boot_up");

	public static long getLastDialogTime() {
		return preference.getLong("last_dialog_time", -1);
	}

	public static int getDialogShowCount() {
		return preference.getInt("already_dialog_count", 0);
	}

	public static void increaseDialogCount() {
		int dialogCount = getDialogShowCount();
		LogUtils.d("AutoStartPreference", "dialogCount: ", dialogCount);
		// A negative stored count is left as it is instead of being incremented.
		if (dialogCount >= 0) {
			preference.save("already_dialog_count", dialogCount + 1);
		}
	}

	public static void saveLastDialogTime(long time) {
		preference.save("last_dialog_time", time);
	}
}

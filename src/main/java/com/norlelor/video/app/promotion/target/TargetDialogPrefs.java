/*
 * Stores, in a named preference store, the state of one promotion dialog: which activity id it
 * belongs to, how many times it has been shown, and the server time it was last stamped.
 * initDialogState resets all three for an activity id. isNewActivity compares a candidate id with
 * the stored one. isDialogGapDay reports whether the server's calendar day has moved past the
 * stored stamp, and incrementDialogCount bumps the stored count.
 */
package com.norlelor.video.app.promotion.target;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;

import java.util.Calendar;

class TargetDialogPrefs {
    /**
     * Resolved once when the class loads, from the application context held by AppRuntimeEnv, so
     * every static method below shares this single store.
     */
    private static AppPreferenceProvider preferences = AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), "inactive_user_view_manager_preference");

    TargetDialogPrefs() {
    }

    static int getDialogCount() {
        return preferences.getInt("inactive_user_view_manager_preference_key_dialog_count", 0);
    }

    // True when the server's current day is later than the day of the given time
    private static boolean hasGappedDay(long lastTimeInMills) {
        boolean result = false;
        long now = DeviceUtils.getServerTimeMillis();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastTimeInMills);
        // Compares calendar dates, not elapsed hours. Stored 23:59 on 31 Dec and now 00:01 on 1
        // Jan is a later year, so true. Two times on the same day give false, as does a stored
        // time later than now. Both calendars use the device's default time zone.
        if ((nowCal.get(Calendar.YEAR) > lastCal.get(Calendar.YEAR)) || (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR) && nowCal.get(Calendar.DAY_OF_YEAR) > lastCal.get(Calendar.DAY_OF_YEAR))) {
            result = true;
        }
        LogUtils.i("TargetPromotionPref", "hasGappedDay result = ", Boolean.valueOf(result));
        return result;
    }

    static int incrementDialogCount() {
        // Returns the value it just saved, e.g. a stored 2 is written back as 3 and 3 is returned.
        int newCount = getDialogCount() + 1;
        saveDialogCount(newCount);
        return newCount;
    }

    /**
     * Saves the id, zeroes the count and stamps the current server time, so a fresh activity
     * starts with count 0 and no day gap.
     */
    static void initDialogState(long actId) {
        LogUtils.i("TargetPromotionPref", "initDialogState, activityId:", Long.valueOf(actId));
        saveDialogActId(actId);
        saveDialogCount(0);
        updateDialogLastTime();
    }

    static boolean isDialogGapDay() {
        // When nothing was ever saved the stamp defaults to 0 (the epoch), so any current server
        // time counts as a later day.
        boolean result = hasGappedDay(preferences.getLong("inactive_user_view_manager_preference_key_dialog_last_time", 0));
        LogUtils.i("TargetPromotionPref", "isDialogGapDay:", Boolean.valueOf(result));
        return result;
    }

    static boolean isNewActivity(long actId) {
        // The id defaults to 0 when unset, so any nonzero actId reads as new until initDialogState
        // or saveDialogActId stores it.
        return preferences.getLong("inactive_user_view_manager_preference_key_dialog_act_id", 0) != actId;
    }

    static void saveDialogActId(long actId) {
        preferences.save("inactive_user_view_manager_preference_key_dialog_act_id", actId);
    }

    static void saveDialogCount(int count) {
        preferences.save("inactive_user_view_manager_preference_key_dialog_count", count);
    }

    static void updateDialogLastTime() {
        LogUtils.i("TargetPromotionPref", "updateDialogLastTime");
        preferences.save("inactive_user_view_manager_preference_key_dialog_last_time", DeviceUtils.getServerTimeMillis());
    }
}

/*
 * Static helpers that store new-user state through AppPreference. The new-user flag and the
 * server-check flag live in the "app_new_user" store. The first-seen timestamp goes to the
 * "new_user_check_system" store and is also passed to ProcessDaoHelper. When nothing has been
 * saved, the reads default to false, true and -1 respectively.
 */
package com.norlelor.video.app.epg.home;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.TimeUtils;

/**
 * New User Check Presenter
 */
public class NewUserCheckPresenter {

    private static final String TAG = "NewUserCheckPresenter";

    /**
     * Used as the store name; IS_NEW_USER uses the same text as a key inside that store.
     */
    private final static String NEW_USER_FILE = "app_new_user";
    private static final String IS_CHECK_NEW_USER_FROM_SERVER = "is_check_new_user_from_server";
    private static final String IS_NEW_USER = "app_new_user";
    private static final String NEW_USER_TIME_STAMP = "new_user_time_stamp";
    private static final String NEW_USER_CHECK_SP = "new_user_check_system";

    public static boolean isNewUser(Context context) {
        boolean isNew = AppPreference.get(context, NEW_USER_FILE).getBoolean(IS_NEW_USER, false);
        LogUtils.d(TAG, "isNewUser: ", isNew);
        return isNew;
    }

    public static void setNewUser(Context context, boolean isNewUser) {
        LogUtils.d(TAG, "setNewUser: isNewUser=", isNewUser);
        AppPreference.get(context, NEW_USER_FILE).save(IS_NEW_USER, isNewUser);
    }

    public static void setCheckNewUserFromServer(Context context, boolean check) {
        AppPreference.get(context, NEW_USER_FILE).save(IS_CHECK_NEW_USER_FROM_SERVER, check);
    }

    public static boolean isCheckNewUserFromServer(Context context) {
        // Defaults to true, so a server check counts as needed until a value has been saved.
        return AppPreference.get(context, NEW_USER_FILE).getBoolean(IS_CHECK_NEW_USER_FROM_SERVER, true);
    }

    public static void saveNewUserTimestamp(long timestamp) {
        LogUtils.d(TAG, "saveNewUserTimeStamp, new user time stamp : ", Long.valueOf(timestamp));
        LogUtils.d(TAG, "saveNewUserTimeStamp, new user date: ", TimeUtils.formatDateTime(timestamp));
        AppRuntimeEnv application = AppRuntimeEnv.get();
        Context context = application.getApplicationContext();
        // With no application context, the method returns before writing to either place, so the
        // two copies of the timestamp stay in step.
        if (context == null) {
            LogUtils.e(TAG, "context is null!");
            return;
        }
        AppPreference.get(context, NEW_USER_CHECK_SP).save(NEW_USER_TIME_STAMP, timestamp);
        ProcessDaoHelper.getInstance().saveNewUserTimestamp(context, timestamp);
    }

    public static long getNewUserTimestamp() {
        AppRuntimeEnv application = AppRuntimeEnv.get();
        Context context = application.getApplicationContext();
        // Returns -1 when no timestamp has been saved, and callers can pass that straight to
        // getMidnightTimestamp.
        long timeStamp = AppPreference.get(context, NEW_USER_CHECK_SP).getLong(NEW_USER_TIME_STAMP, -1L);
        LogUtils.d(TAG, "getNewUserTimeStamp, new user time stamp=", Long.valueOf(timeStamp));
        return timeStamp;
    }

    /**
     * Non-positive input, including the -1 default, gives -1. Otherwise it passes the timestamp,
     * together with the clock that getCycleEndClock derives from it, to getDayTimeMillis.
     */
    public static long getMidnightTimestamp(long timeStamp) {
        if (timeStamp <= 0) {
            return -1L;
        }
        long dayTimeMillis = TimeUtils.getDayTimeMillis(timeStamp, TimeUtils.getCycleEndClock(timeStamp));
        LogUtils.d(TAG, "getMidnightTimeStamp, current midnight time stamp : ", Long.valueOf(dayTimeMillis));
        return dayTimeMillis;
    }
}

/*
 * Reads and writes logcat-related settings in the SharedPreferences file LOGRECORD-PRIVATE:
 * whether a logcat reader exists, an error send count, an error time and an error date. Every
 * accessor goes through getPrefStore. It builds one PrefStore from the first Context it sees,
 * publishes it as PrefStore.sharedInstance and reuses it afterwards. Each setter commits at once.
 */
package com.norlelor.report.sdk.logrecord;

import android.content.Context;

public final class LogcatPrefs {
    private static PrefStore prefStore = null;
    /**
     * Returned by getInstance; every accessor is static, so this object carries no state.
     */
    private static LogcatPrefs INSTANCE = new LogcatPrefs();

    private static PrefStore getPrefStore(Context context) {
        if (prefStore == null) {
            PrefStore.mContext = context;
            prefStore = PrefStore.sharedInstance = new PrefStore(context, "LOGRECORD-PRIVATE");
        }
        return prefStore;
    }

    public static boolean isLogcatReaderExist(Context context) {
        final String KEY_LOGCAT_READER_EXIST = "key_logcat_reader_exist";
        prefStore = getPrefStore(context);
        // Defaults to true when nothing is stored, so FileHelper's extra logcat dump happens only
        // after false has been set.
        boolean isExist = prefStore.prefs.getBoolean(KEY_LOGCAT_READER_EXIST, true);

        return isExist;
    }

    public static int getErrorSendNum(Context context) {
        final String KEY_LOGCAT_ERROR_SENDNUM = "key_logcat_error_sendnum";
        // Unset values read as 0, here and in getErrorPreTime.
        int sendnum = getPrefStore(context).prefs.getInt(KEY_LOGCAT_ERROR_SENDNUM, 0);

        return sendnum;
    }

    public static long getErrorPreTime(Context context) {
        final String KEY_LOGCAT_ERROR_PRE_TIME = "key_logcat_error_pretime";
        long pretime = getPrefStore(context).prefs.getLong(KEY_LOGCAT_ERROR_PRE_TIME, 0);

        return pretime;
    }

    public static LogcatPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * errorDate is returned when no date has been stored.
     */
    public static String getErrorDate(Context context, String errorDate) {
        final String KEY_LOGCAT_ERROR_DATE = "key_logcat_error_date";
        String date = getPrefStore(context).prefs.getString(KEY_LOGCAT_ERROR_DATE, errorDate);

        return date;
    }

    public static void setErrorDate(Context context, String date) {
        final String KEY_LOGCAT_ERROR_DATE = "key_logcat_error_date";
        PrefStore store = getPrefStore(context);
        store.editor.putString(KEY_LOGCAT_ERROR_DATE, date);
        // commit() writes synchronously and returns whether it succeeded; that result is ignored
        // here, as in the other setters.
        store.editor.commit();
    }

    public static void setLogcatReaderExist(Context context, boolean isExist) {
        final String KEY_LOGCAT_READER_EXIST = "key_logcat_reader_exist";
        PrefStore store = getPrefStore(context);
        prefStore = store;
        store.editor.putBoolean(KEY_LOGCAT_READER_EXIST, isExist);
        store.editor.commit();
    }


    public static void setErrorSendNum(Context context, int errorSendNum) {
        final String KEY_LOGCAT_ERROR_SENDNUM = "key_logcat_error_sendnum";
        PrefStore store = getPrefStore(context);

        store.editor.putInt(KEY_LOGCAT_ERROR_SENDNUM, errorSendNum);
        store.editor.commit();
    }

    public static void setErrorPreTime(Context context, long pretime) {
        final String KEY_LOGCAT_ERROR_PRE_TIME = "key_logcat_error_pretime";
        PrefStore store = getPrefStore(context);

        store.editor.putLong(KEY_LOGCAT_ERROR_PRE_TIME, pretime);
        store.editor.commit();
    }
}

/*
 * Keeps the SDK's small persistent state in one private SharedPreferences file, reached through a
 * single eagerly created instance. initialization must supply a Context first; until then every
 * read returns an empty or zero default and every write is dropped. Beside generic string get/save
 * by key, it tracks a server state stamped with the time it was written, a per-day count of
 * boot-screen impressions, and the last seen request id. Writes use apply on API 9 and above and
 * commit below that.
 */
package com.norvabex.ads.internal.persist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPreferenceManager {

    /**
     * 604,800 seconds; compared against REQ_SERVER_TIME, which is stored in seconds, not
     * milliseconds.
     */
    private static final long VALID_PERIOD_SECONDS = 7 * 24 * 60 * 60;

    /**
     * Every read and write in this class goes to this one preferences file.
     */
    private static String CUPID_SP_FILE_NAME = "cupid_private";

    public static final String BS_PRE_REQUEST_ID = "bsprid";

    public static final String READ_SP_FIRST = "read_sp_first";

    public static final String MIXER_HOST = "mixer_host";

    public static final String MIXER_REQ_TIMEOUTS = "req_timeouts";

    public static final String MIXER_RESPONSE = "mixer_response";

    public static final String MIXER_REALTIME_REQ_TIMEOUT = "realtime_req_timeout";

    public static final String REQ_BOOTSCREEN_DURATION = "rbsd";

    public static final String REQ_BOOTSCREEN_SPEND_TIME = "req_bootscreen_spend_time";

    public static final String APP_CONFIG = "app_config";

    public static final String BOOTSCREN_IMPRESSION_COUNT = "bootscreen_impression_count";
    public static final String FIRST_BOOTSCREEN_IMPRESSION_TIME = "firstBootscreenImpression";
    public static final String LAST_BOOTSCREEN_IMPRESSION_TIME = "lastBootscreenImpression";

    public static final String BRIEF_BOOTSCREEN_DATA = "bbsd";
    public static final String BRIEF_GIANTSCREEN_DATA = "bgsd";

    public static final String GIANT_SCREEN_DATA = "gsd";

    public static final String LAST_COLD_START_TIME = "lcst";

    public static final String REQ_SHOW_SERVER_TIME = "rsst";

    public static final String REQ_SERVER_TIME = "req_server_time";
    public static final String SERVER_STATE = "server_state";
    /**
     * Private key, read and written only by compareAndRecordRequestId.
     */
    private static final String BSF_REQUEST_ID = "bsf_req_id";

    /**
     * Null until initialization runs; each method checks it and falls back to its default.
     */
    private Context mContext;

    private static SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager();

    private SharedPreferenceManager() {
    }

    public static SharedPreferenceManager getInstance() {
        return sharedPreferenceManager;
    }

    /**
     * Reports whether the id equals the one stored last time, and stores the new id on any
     * mismatch. Example: with "a1" stored, passing "a1" returns true and writes nothing; passing
     * "b2" stores "b2" and returns false, so a following "b2" returns true.
     */
    public boolean compareAndRecordRequestId(String requestIds) {
        String bsfRequestId = getDataByKey(BSF_REQUEST_ID);
        if (CupidUtils.isValidStr(bsfRequestId) && requestIds != null
                && bsfRequestId.compareTo(requestIds) == 0) {
            return true;
        } else {
            getInstance().saveDataByKey(BSF_REQUEST_ID, requestIds);
            return false;
        }
    }

    /**
     * Returns "" when there is no context, when the key fails CupidUtils.isValidStr, when nothing
     * is stored, or when the read throws, so callers can't tell these cases apart.
     */
    public String getDataByKey(String key) {
        String value = "";
        if (mContext == null || !CupidUtils.isValidStr(key)) {
            return value;
        }

        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                    CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
            value = sharedPreferences.getString(key, "");
        } catch (Exception e) {
            Logger.e("getSharedPrefsDataByKey(): ", e);
        }

        return value;
    }

    /**
     * Every requested key gets an entry, "" when nothing is stored; keys are not validated here,
     * and if reading throws, the map holds only the keys read before the failure.
     */
    public Map<String, String> getDataMapByKey(List<String> keys) {
        Map<String, String> result = new HashMap<>();
        if (mContext == null || keys == null || keys.isEmpty()) {
            return result;
        }

        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                    CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
            for (String key : keys) {
                result.put(key, sharedPreferences.getString(key, ""));
            }
        } catch (Exception e) {
            Logger.e("getSharedPrefsDataByKey(): ", e);
        }

        return result;
    }

    /**
     * Seconds since the epoch at the last recordRequestServerState call, or 0 if never recorded or
     * no context.
     */
    public long getReqServerTime() {
        if (mContext == null) {
            return 0L;
        }
        SharedPreferences sharedPreferences =
                mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(REQ_SERVER_TIME, 0);
    }

    public int getServerState() {
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sharedPreferences =
                mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
        int serverState = sharedPreferences.getInt(SERVER_STATE, 0);
        long reqServerTime = sharedPreferences.getLong(REQ_SERVER_TIME, 0);
        long currentSeconds = System.currentTimeMillis() / 1000;
        // A zero time means no state was ever recorded, so the age check is skipped. Example:
        // recorded at 1,000,000 s and read at 1,700,000 s gives an age of 700,000 > 604,800, so
        // the stale branch is taken.
        if (0 != reqServerTime && currentSeconds - reqServerTime > VALID_PERIOD_SECONDS) {
            // A stored state older than 7 days is replaced by state 39
            serverState = 39;
        }
        return serverState;
    }

    /**
     * Returns the stored count only when the first impression time falls on the same day as now,
     * as judged by CupidUtils.isSameday; otherwise, or if the stored time is not a number and
     * Long.valueOf throws, it returns 0.
     */
    public int getTodayMaxBootScreenImpressions() {
        if (mContext == null) {
            return 0;
        }
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(CUPID_SP_FILE_NAME,
                    Context.MODE_PRIVATE);
            String firstImpressionTime = sharedPreferences.getString(FIRST_BOOTSCREEN_IMPRESSION_TIME,
                    "");
            if (CupidUtils.isSameday(
                    firstImpressionTime.equals("") ? 0 : Long.valueOf(firstImpressionTime), new Date().getTime())) {
                return sharedPreferences.getInt(BOOTSCREN_IMPRESSION_COUNT, 0);
            }
        } catch (Exception e) {
            Logger.e("getTodayMaxBootImpressions(): ", e);
        }
        return 0;
    }

    public void initialization(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the state and the current time in seconds together in one edit, so getServerState can
     * later judge its age.
     */
    public void recordRequestServerState(int serverState, Map<String, String> guidInfo) {
        if (mContext == null) {
            return;
        }
        Logger.d("recordRequestserverState(): server state: " + serverState);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(CUPID_SP_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SERVER_STATE, serverState);
        editor.putLong(REQ_SERVER_TIME, System.currentTimeMillis() / 1000);
        // apply writes to disk asynchronously; commit, used before API 9, writes synchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void saveDataByKey(String key, String data) {
        if (mContext == null || key == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(CUPID_SP_FILE_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putString(key, data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            Logger.e("getSharedPrefsDataByKey(): ", e);
        }
    }

    /**
     * All entries go in one edit with one apply or commit; keys failing CupidUtils.isValidStr are
     * skipped silently.
     */
    public void saveMapData(Map<String, String> data) {
        if (mContext == null || data == null) {
            return;
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(CUPID_SP_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        for (String key : data.keySet()) {
            if (CupidUtils.isValidStr(key)) {
                editor.putString(key, data.get(key));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * The same timestamp is used for the first-impression and last-impression values so both
     * agree.
     */
    public void updateBootScreenImpresssion(boolean shouldCountImpression) {
        final long time = new Date().getTime();
        if (mContext == null) {
            return;
        }

        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(CUPID_SP_FILE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Counting restarts each day. Example: first impression of the day stores its time and
            // count 1; a second one that day makes 2; the first one next day resets the time to
            // now and the count to 1.
            if (shouldCountImpression) {
                String firstImpressionTime = sharedPreferences.getString(FIRST_BOOTSCREEN_IMPRESSION_TIME,
                        "");
                if (CupidUtils.isSameday(
                        firstImpressionTime.equals("") ? 0 : Long.valueOf(firstImpressionTime), time)) {
                    int conuntImpressions = sharedPreferences.getInt(BOOTSCREN_IMPRESSION_COUNT, 0);
                    editor.putInt(BOOTSCREN_IMPRESSION_COUNT, conuntImpressions + 1);
                } else {
                    editor.putString(FIRST_BOOTSCREEN_IMPRESSION_TIME, String.valueOf(time));
                    editor.putInt(BOOTSCREN_IMPRESSION_COUNT, 1);
                }
            }
            // Written even when shouldCountImpression is false, so the last impression time moves
            // on uncounted impressions too.
            editor.putString(LAST_BOOTSCREEN_IMPRESSION_TIME, String.valueOf(time));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
        }
    }
}

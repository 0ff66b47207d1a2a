/*
 * Keeps small app-wide values in a MsgDataStore, each under a fixed integer data type and tagged
 * with a group id: timestamps, AB test values, enter mode, activity type, album lists and a
 * time-window record. Most setters go through saveOrUpdate, which inserts or updates depending on
 * whether a value is already stored. Getters open a new MsgDataStore on every call and fall back
 * to a default when the value is empty or cannot be parsed. The only in-memory state is the
 * enterMode cache, which getEnterMode fills from the store and then clears from the store, and
 * syncPingbackEnterMode uses it from a background job.
 */
package com.norlelor.video.lib.share.msgdata;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.push.pushservice.MsgOrderIntervalModel;
import com.norlelor.video.lib.share.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton wrapper; every call creates its own MsgDataStore, so there are no open handles to
 * manage between calls.
 */
public class ProcessDaoHelper {
    /**
     * Created lazily by getInstance, with a second null check inside the class lock so concurrent
     * first calls build one instance.
     */
    private static ProcessDaoHelper sInstance = null;

    /**
     * A null value means the enter mode has not been loaded. If the store itself returns null, the
     * cache stays null, and the next getEnterMode queries the store again.
     */
    private String enterMode = null;

    private ProcessDaoHelper() {
    }

    public static ProcessDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (ProcessDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new ProcessDaoHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Inserts when the stored value for type is empty and updates otherwise, so callers need not
     * know whether a row exists. groupId is written on both paths.
     */
    private void saveOrUpdate(Context context, int type, String value, String groupId) {
        MsgDataStore msgDataStore = new MsgDataStore(context);
        String v = msgDataStore.queryValue(type);

        if (StringUtils.isEmpty(v)) {
            msgDataStore.insert(type, value, groupId);
        } else {
            msgDataStore.update(type, value, groupId);
        }
    }

    /**
     * save the order of msg and interval time between msgs.
     *
     * @param context Context
     * @param json String
     */
    public void saveMsgOrderInterval(Context context, String json) {
        // The JSON is stored unchecked. getMsgOrderInterval parses it later and falls back to a
        // default model if it is invalid.
        saveOrUpdate(context, 5, json, MSG_GROUP_ID);
    }

    /**
     * save the timestamp for new user
     *
     * @param timestamp long
     */
    public void saveNewUserTimestamp(Context context, long timestamp) {
        // A negative timestamp is dropped silently, and any earlier stored value stays in place.
        if (timestamp < 0) {
            return;
        }

        saveOrUpdate(context, 6,
                String.valueOf(timestamp), MSG_GROUP_ID);
    }

    /**
     * save the ABTest value of PUGC for autoscreen
     *
     * @param context Context
     * @param value String
     */
    public void savePUGCAutoScreenABTest(Context context, String value) {
        // The string is stored as given. getPUGCAutoScreenABTest reads it back from the same type
        // 31 and converts it to an int.
        saveOrUpdate(context, 31, value, MSG_GROUP_ID);

        LogUtils.d(TAG, "savePUGCAutoScreenABTest: ABTest value=", value);
    }

    /**
     * save the ABTest value of PUGC for video
     *
     * @param context Context
     * @param value String
     */
    public void savePUGCVideoABTest(Context context, String value) {
        saveOrUpdate(context, 29, value, MSG_GROUP_ID);

        LogUtils.d(TAG, "savePUGCVideoABTest: ABTest value=", value);
    }

    /**
     * save the ABTest value of Player Pokemon.
     *
     * @param context Context
     * @param value String
     */
    public void savePlayerPokemonABTest(Context context, String value) {
        saveOrUpdate(context, 27, value, MSG_GROUP_ID);

        LogUtils.d(TAG, "savePlayerPokemonABTestValue: ABTest value=" + value);
    }

    /**
     * save the app start timestamp.
     *
     * @param timestamp long
     */
    public void saveStartAppStamp(Context context, long timestamp) {
        // Taken before the guard and used only for the debug log of how long the store write took.
        long t1 = SystemClock.elapsedRealtime();

        if (timestamp < 0) {
            return;
        }

        saveOrUpdate(context, 7,
                String.valueOf(timestamp), MSG_GROUP_ID);

        Log.d(TAG, "saveStartAppStamp: costTime -> " + (SystemClock.elapsedRealtime() - t1));
    }

    /**
     * save the point message(time range and poster)
     *
     * @param startTime String
     * @param endTime String
     * @param poster String
     */
    public void savePointMessage(String startTime, String endTime, String poster) {
        // Both bounds are required. poster is not checked and is stored as passed.
        if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
            LogUtils.d(TAG, "savePointMessage: startTime or endTime is null.");
            return;
        }
        LogUtils.d(TAG, "savePointMessage: startTime -> ", startTime, ", endTime -> ", endTime);

        long start_time = TimeUtils.parseDateTime(startTime);
        long end_time = TimeUtils.parseDateTime(endTime);

        // If either parsed time is negative, nothing is written and any previous point message is
        // kept. The order of the two times is not checked.
        if (start_time >= 0 && end_time >= 0) {
            // The parsed numbers are stored as strings, for example
            // {"startTime":"<start>","endTime":"<end>","poster":...} under data type 2.
            JSONObject json = new JSONObject();
            json.put("startTime", String.valueOf(start_time));
            json.put("endTime", String.valueOf(end_time));
            json.put("poster", poster);

            // No Context is passed in, so the application context from AppRuntimeEnv is used. The
            // insert-or-update choice matches saveOrUpdate but is written inline.
            MsgDataStore msgDataStore = new MsgDataStore(AppRuntimeEnv.get().getApplicationContext());
            String v = msgDataStore.queryValue(2);

            if (!StringUtils.isEmpty(v)) {
                msgDataStore.update(2, json.toJSONString(), MSG_GROUP_ID);
            } else {
                msgDataStore.insert(2, json.toJSONString(), MSG_GROUP_ID);
            }
        }
    }

    /**
     * save the ABTest value of short and long video
     *
     * @param context Context
     * @param value String
     */
    public void saveShortLongABTest(Context context, String value) {
        saveOrUpdate(context, 30, value, MSG_GROUP_ID);

        LogUtils.d(TAG, "saveShortLongABTest: ABTest value=", value);
    }

    /**
     * Re-initializes pingback in the background when the stored enter mode differs from the current one.
     *
     * @param context Context
     */
    public void syncPingbackEnterMode(final Context context) {
        // The comparison runs inside a Job enqueued on JobManager, so this method returns before
        // the store is read.
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                PingBack.PingBackInitParams pingbackInitParams = PingBack.getInstance().getPingbackInitParams();
                // The first call loads the stored mode and deletes it from the store. Later calls
                // return the cached value until clearEnterMode.
                String mode = ProcessDaoHelper.this.getEnterMode(context);
                if (!StringUtils.isEmpty(mode)) {
                    LogUtils.d(TAG, "PingbackParams.enterMode = ", pingbackInitParams.sEnterMode,
                            ", msg enterMode = ", mode);
                    // Pingback is re-initialized only on a mismatch. For example, current "a" and
                    // stored "b" sets sEnterMode to "b" and calls initialize, while equal values
                    // do nothing.
                    if (!pingbackInitParams.sEnterMode.equals(mode)) {
                        pingbackInitParams.sEnterMode = mode;
                        PingBack.getInstance().initialize(context, pingbackInitParams);
                    }
                }
            }
        }));
    }

    /**
     * save free ad days.
     *
     * @param freeAdDays int
     */
    public void saveFreeAdDays(Context context, int freeAdDays) {
        // Write-once: after a non-empty value exists, later calls only log, and the new freeAdDays
        // is discarded.
        MsgDataStore msgDataStore = new MsgDataStore(context);
        String v = msgDataStore.queryValue(12);

        if (StringUtils.isEmpty(v)) {
            msgDataStore.insert(12,
                    String.valueOf(freeAdDays), MSG_GROUP_ID);
        } else {
            LogUtils.d(TAG, "saveFreeAdDays: free ad days existing. ", v);
        }
    }

    /**
     * get free ad days.
     *
     * @return int, 0 if not saved
     */
    public int getFreeAdDays(Context context) {
        String days = new MsgDataStore(context).queryValue(12);

        if (!StringUtils.isEmpty(days)) {
            // Returns 0 when nothing is stored. Stored text is converted by StringUtils.parseInt.
            return StringUtils.parseInt(days);
        }

        return 0;
    }

    /**
     * save gift activity detail result
     *
     * @param giftActivityDetailResult GiftActivityDetailResult
     */
    public void saveGiftActivityDetail(GiftActivityDetailResult giftActivityDetailResult) {
        // Write-once like saveFreeAdDays. The first result is serialized with fastjson, and later
        // results are ignored.
        MsgDataStore msgDataStore = new MsgDataStore(AppRuntimeEnv.get().getApplicationContext());
        String v = msgDataStore.queryValue(1);

        if (StringUtils.isEmpty(v)) {
            msgDataStore.insert(1,
                    JSON.toJSONString(giftActivityDetailResult), MSG_GROUP_ID);
        } else {
            LogUtils.d(TAG, "saveGiftActivityDetailResult: gift message existing.");
        }
    }

    /**
     * get the message order and interval message.
     *
     * @return MsgOrderIntervalModel
     */
    public MsgOrderIntervalModel getMsgOrderInterval(Context context) {
        String v = new MsgDataStore(context).queryValue(5);

        MsgOrderIntervalModel msgOrderIntervalModel = null;

        if (!StringUtils.isEmpty(v)) {
            LogUtils.d(TAG, "fetch message order and interval： data -> ", v);
            try {
                // A parse exception is logged and left with a null model, which the default below
                // replaces.
                msgOrderIntervalModel = JSON.parseObject(v, MsgOrderIntervalModel.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "Failed to get message order and interval", e);
            }
        }

        // This method never returns null. A missing or unusable stored value yields
        // MsgOrderIntervalModel.createDefaultModel().
        if (msgOrderIntervalModel == null) {
            msgOrderIntervalModel = MsgOrderIntervalModel.createDefaultModel();
        }

        return msgOrderIntervalModel;
    }

    /**
     * query the time stamp for the New User
     */
    public long getNewUserTimestamp(Context context) {
        // Same result as queryNewUserTimestamp, including the -1 sentinel.
        return queryNewUserTimestamp(context);
    }

    /**
     * get ABTest value of PUGC for autoscreen.
     *
     * @return int
     */
    public int getPUGCAutoScreenABTest(Context context, int defValue) {
        String v = new MsgDataStore(context).queryValue(31);
        if (!StringUtils.isEmpty(v)) {
            // Non-empty text is converted by StringUtils.parse, which receives defValue as its
            // fallback.
            int type = StringUtils.parse(v, defValue);

            LogUtils.d(TAG, "getPUGCAutoScreenABTest: result value=", type);
            return type;
        }

        LogUtils.d(TAG, "getPUGCAutoScreenABTest: result defaultValue=", defValue);
        return defValue;
    }

    /**
     * get ABTest value of PUGC for video
     *
     * @return int
     */
    public int getPUGCVideoABTest(Context context, int defValue) {
        String v = new MsgDataStore(context).queryValue(29);
        if (!StringUtils.isEmpty(v)) {
            int type = StringUtils.parse(v, defValue);

            LogUtils.d(TAG, "getPUGCVideoABTest: result value=", type);
            return type;
        }

        LogUtils.d(TAG, "getPUGCVideoABTest: result defaultValue=", defValue);
        return defValue;
    }

    /**
     * get ABTest value of player pokemon
     *
     * @return int
     */
    public int getPlayerPokemonABTest(Context context, int defValue) {
        String v = new MsgDataStore(context).queryValue(27);

        if (!StringUtils.isEmpty(v)) {
            int type = StringUtils.parse(v, defValue);

            LogUtils.d(TAG, "getPlayerPokemonABTest: result value=" + type);
            return type;
        }

        LogUtils.d(TAG, "getPlayerPokemonABTest: result defaultValue=" + defValue);
        return defValue;
    }

    /**
     * get ABTest value of short and long video
     *
     * @return int
     */
    public int getShortLongABTest(Context context, int defValue) {
        String v = new MsgDataStore(context).queryValue(30);

        if (!StringUtils.isEmpty(v)) {
            int type = StringUtils.parse(v, defValue);

            LogUtils.d(TAG, "getShortLongABTest: result value=", type);
            return type;
        }

        LogUtils.d(TAG, "getShortLongABTest: result defaultValue=", defValue);
        return defValue;
    }

    /**
     * Returns -2 when nothing is stored, which keeps that case separate from -1, the value
     * saveActivityType can overwrite with.
     */
    public int getActivityType(Context context) {
        String type = new MsgDataStore(context).queryValue(11);

        if (!StringUtils.isEmpty(type)) {
            return StringUtils.parseInt(type);
        }

        return -2;
    }

    /**
     * save activity type.
     * Note: an existing value is only overwritten when the new type is -1.
     *
     * @param context Context
     * @param activityType int
     */
    public void saveActivityType(Context context, int activityType) {
        MsgDataStore msgDataStore = new MsgDataStore(context);
        String v = msgDataStore.queryValue(11);
        if (StringUtils.isEmpty(v)) {
            msgDataStore.insert(11,
                    String.valueOf(activityType), MSG_GROUP_ID);
        } else {
            // Once a value exists, only -1 replaces it. Stored 3 then save 5 keeps 3, save -1
            // stores -1, and a later save 5 still keeps -1.
            if (activityType == -1) {
                msgDataStore.update(11,
                        String.valueOf(activityType), MSG_GROUP_ID);
            }

            LogUtils.d(TAG, "saveActivityType: activity type existing. ", v);
        }
    }

    /**
     * get enter mode
     *
     * @param context Context
     *
     * @return String
     */
    public String getEnterMode(Context context) {
        if (enterMode == null) {
            // The stored mode is read once per cache fill and then deleted by
            // saveEnterMode(context, ""). A reload after clearEnterMode sees only a mode saved
            // after this point.
            enterMode = new MsgDataStore(context).queryValue(10);
            saveEnterMode(context, "");
        }

        return enterMode;
    }

    /**
     * save enter mode
     *
     * @param mode String
     */
    public void saveEnterMode(Context context, String mode) {
        // An empty mode deletes the row instead of storing an empty string.
        if (!StringUtils.isEmpty(mode)) {
            saveOrUpdate(context, 10,
                    String.valueOf(mode), MSG_GROUP_ID);
        } else {
            MsgDataStore msgDataStore = new MsgDataStore(context);
            msgDataStore.delete(10);
        }
    }

    /**
     * Clear enter mode cache.
     */
    public void clearEnterMode() {
        // The next getEnterMode reads the store again and consumes whatever mode is there.
        enterMode = null;
    }

    /**
     * save the ABTest value of common
     *
     * @param context Context
     * @param dataType int
     * @param value String
     * @param groupId String
     */
    public void saveCommonABTest(Context context, int dataType, String value, String groupId) {
        // Unlike the fixed-type setters, the caller chooses both the data type and the group id.
        saveOrUpdate(context, dataType, value, groupId);

        LogUtils.d(TAG, "saveCommonABTestValue: ABTest dataType=", dataType, ",value=", value, ",groupId=", groupId);
    }

    /**
     * get cached ABTested entry.
     *
     * @param context Context
     * @param dataType int
     * @param defaultGroupId String
     *
     * @return DataEntry
     */
    public MsgDataStore.DataEntry getABTestEntry(Context context, int dataType, String defaultGroupId) {
        // Returns the stored entry or a new default one. The default entry is not written back to
        // the store.
        MsgDataStore.DataEntry entry = new MsgDataStore(context).queryEntry(dataType);

        if (entry == null) {
            // A missing entry becomes a new DataEntry built from defaultGroupId and MSG_GROUP_ID.
            return new MsgDataStore.DataEntry(defaultGroupId, MSG_GROUP_ID);
        } else if (entry != null && StringUtils.isEmpty(entry.groupInfo)) {
            // An entry with an empty groupInfo gets defaultGroupId in memory only, and the stored
            // row is not changed.
            entry.groupInfo = defaultGroupId;
        }

        return entry;
    }

    /**
     * get timestamp for new user
     *
     * @return timestamp long
     */
    public long queryNewUserTimestamp(Context context) {
        String v = new MsgDataStore(context).queryValue(6);

        // Returns -1 when nothing is stored, and StringUtils.parse also falls back to -1.
        if (!TextUtils.isEmpty(v)) {
            LogUtils.d(TAG, "fetch new user timestamp： timestamp = ", v);
            return StringUtils.parse(v, -1L);
        }

        return -1L;
    }

    /**
     * save the ABTest value of focus preview.
     *
     * @param context Context
     * @param value String
     */
    public void saveFocusedPreviewABTest(Context context, String value) {
        saveOrUpdate(context, 25, value, MSG_GROUP_ID);

        LogUtils.d(TAG, "saveFocusedPreviewABTestValue: ABTest value=" + value);
    }

    /**
     * get ABTest value of focus preview.
     *
     * @return int
     */
    public int getFocusedPreviewABTest(Context context, int defValue) {
        String v = new MsgDataStore(context).queryValue(25);

        if (!StringUtils.isEmpty(v)) {
            // Same fallback rule as the other AB test getters, but without logging.
            return StringUtils.parse(v, defValue);
        }

        return defValue;
    }

    public void saveEpisodeInterceptUnlockAlbums(Context context, String assetAlbum) {
        // An empty input is ignored and the stored list is kept. It is not cleared.
        if (!StringUtils.isEmpty(assetAlbum)) {
            LogUtils.d(TAG, "saveEpisodeInterceptUnlockAlbum json = ", assetAlbum);
            saveOrUpdate(context, 26,
                    assetAlbum, MSG_GROUP_ID);
        } else {
            LogUtils.d(TAG, "saveEpisodeInterceptUnlockAlbum json is empty");
        }
    }

    public List<String> getEpisodeInterceptUnlockAlbums(Context context) {
        String assetAlbum = new MsgDataStore(context).queryValue(26);
        List<String> data = null;

        if (!StringUtils.isEmpty(assetAlbum)) {
            LogUtils.d(TAG, "fetch episode unlock intercept albumlist： data -> ", assetAlbum);
            try {
                // The stored value is expected to be a JSON array of strings, for example
                // ["a","b"] gives a list of size 2.
                data = JSON.parseArray(assetAlbum, String.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "Failed to get episode unlock intercept albumlist", e);
            }
        }

        // This method never returns null. Missing or unparsable data gives an empty mutable list.
        if (data == null) {
            data = new ArrayList<>();
        }

        LogUtils.d(TAG, "fetchEpisodeInterceptUnlockAlbum： data size = ", data.size());
        return data;
    }

    /**
     * Same behavior as saveEpisodeInterceptUnlockAlbums, stored under data type 28.
     */
    public void saveEpisodeInterceptDiamondAlbums(Context context, String assetAlbum) {
        if (!StringUtils.isEmpty(assetAlbum)) {
            LogUtils.d(TAG, "saveEpisodeInterceptDiamondAlbum json = ", assetAlbum);
            saveOrUpdate(context, 28,
                    assetAlbum, MSG_GROUP_ID);
        } else {
            LogUtils.d(TAG, "saveEpisodeInterceptDiamondAlbum json is empty");
        }
    }

    /**
     * Mirrors getEpisodeInterceptUnlockAlbums for data type 28, with the same empty-list fallback.
     */
    public List<String> getEpisodeInterceptDiamondAlbums(Context context) {
        String assetAlbum = new MsgDataStore(context).queryValue(28);
        List<String> data = null;

        if (!StringUtils.isEmpty(assetAlbum)) {
            LogUtils.d(TAG, "fetch episode diamond intercept albumlist： data -> ", assetAlbum);
            try {
                data = JSON.parseArray(assetAlbum, String.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "Failed to get episode diamond intercept albumlist", e);
            }
        }

        if (data == null) {
            data = new ArrayList<>();
        }

        LogUtils.d(TAG, "fetchEpisodeInterceptDiamondAlbum： data size = ", data.size());
        return data;
    }

    /**
     * clear the cached point message.
     */
    public void clearPointMessage(Context context) {
        // Removes the type 2 row written by savePointMessage.
        new MsgDataStore(context).delete(2);
    }

    /**
     * Log tag shared by every message in this class.
     */
    private static final String TAG = "iMsg/ProcessDaoHelper";

    /**
     * Group id written with every fixed-type row. getABTestEntry also passes it when it builds a
     * default entry.
     */
    private static final String MSG_GROUP_ID = "999_A";
}

/*
 * Counts how often recognition ran and how often guides were shown, keeping the numbers in the
 * "airecognize_shared" preferences. Guide counts live in two windows measured in server-time days:
 * a 30-day window starting at firstShowDay and extended by baseDay, and a one-day window tied to
 * lastShowDay. Getters report 0 once a window has passed without touching storage; only
 * recordGuideShow moves the window starts and clears old keys. Both window starts are loaded in
 * the constructor and kept in step with storage.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.utils.AIRecognizeTimeUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognizePersistStore {
    /**
     * Extra days added to the 30-day window; 0 until setBaseDay is called.
     */
    private long baseDay;
    private long firstShowDay;
    private long lastShowDay;
    private final SharedPreferences prefs;

    public RecognizePersistStore() {
        this.baseDay = 0;
        this.prefs = AppRuntimeEnv.get().getApplicationContext().getSharedPreferences("airecognize_shared", 0);
        // A store that has never recorded a show has firstShowDay 0, so the 30-day check already
        // counts as passed and the first record starts a fresh window.
        this.firstShowDay = this.prefs.getLong("guide_first_show_day", 0);
        this.lastShowDay = this.prefs.getLong("guide_last_show_day", 0);
        LogUtils.d("AIRecognizePersistData", new Object[]{"fistShowDay", Long.valueOf(this.firstShowDay), ", lastShowDay=", Long.valueOf(this.lastShowDay)});
    }

    public synchronized int getRecognizeCounts() {
        return this.prefs.getInt("already_recognize_counts", 0);
    }

    public synchronized String getPersistString(String key, String def) {
        return this.prefs.getString(key, def);
    }

    public synchronized int getTodayGuideShowCount() {
        int todayShowCount;
        long currentDay = getCurrentDay();
        // A new day is detected against the in-memory lastShowDay, so daily counts from an earlier
        // day read as 0 even while still stored.
        if (currentDay != this.lastShowDay) {
            todayShowCount = 0;
        } else {
            todayShowCount = this.prefs.getInt("guide_today_show_count", 0);
        }
        return todayShowCount;
    }

    public synchronized int getTodayShowCount(String resType, boolean star) {
        int todayShowCount;
        long currentDay = getCurrentDay();
        if (currentDay != this.lastShowDay) {
            todayShowCount = 0;
        } else if (star) {
            // The star flag picks the "sg_" keys, which recordGuideShow writes when given a
            // non-empty id.
            todayShowCount = this.prefs.getInt("sg_guide_today_show_count_" + resType, 0);
        } else {
            todayShowCount = this.prefs.getInt("guide_today_show_count_" + resType, 0);
        }
        return todayShowCount;
    }

    public synchronized int getBusinessCount(String resType, String id) {
        // No day check here: per-id counts keep their old values until recordGuideShow sees a new
        // day and removes them. A missing or unparsable value gives 0.
        String jsonStr = this.prefs.getString("sg_guide_per_id_" + resType, "");
        int intValue;
        try {
            intValue = new JSONObject(jsonStr).optInt(id, 0);
        } catch (JSONException e) {
            intValue = 0;
        }
        return intValue;
    }

    public synchronized int getGuideShowCount() {
        int guideShowCount;
        // Counts are reset once the 30-day window since the first show has passed
        if ((getCurrentDay() - this.baseDay) - this.firstShowDay >= 30) {
            guideShowCount = 0;
        } else {
            guideShowCount = this.prefs.getInt("guide_show_count", 0);
        }
        return guideShowCount;
    }

    public synchronized int getShowCount(String resType, boolean star) {
        int showCount;
        // Example: firstShowDay 19000, baseDay 0: day 19029 gives 29 and keeps the stored count,
        // day 19030 gives 30 and reports 0; with baseDay 5 the count lasts until day 19035.
        if ((getCurrentDay() - this.baseDay) - this.firstShowDay >= 30) {
            showCount = 0;
        } else if (star) {
            showCount = this.prefs.getInt("sg_guide_show_count_" + resType, 0);
        } else {
            showCount = this.prefs.getInt("guide_show_count_" + resType, 0);
        }
        return showCount;
    }

    public synchronized void increaseShowCount(String resType) {
        recordGuideShow(resType, null);
    }

    public synchronized void recordGuideShow(String resType, String id) {
        int todayShowCount = 0;
        int allShowCount = 0;
        int showCountForResType = 0;
        int todayCountForResType = 0;
        LogUtils.i("AIRecognizePersistData", new Object[]{"increaseGuideShowCount resType=", resType, ", id=", id});
        SharedPreferences.Editor edit = this.prefs.edit();
        // A null or empty id selects the plain keys; a non-empty id selects the "sg_" keys and
        // also bumps the per-id count below.
        String keyCountForResType = TextUtils.isEmpty(id) ? "guide_show_count_" + resType : "sg_guide_show_count_" + resType;
        String keyTodayCountForResType = TextUtils.isEmpty(id) ? "guide_today_show_count_" + resType : "sg_guide_today_show_count_" + resType;
        long currentTime = getCurrentDay();
        // When the 30-day window has passed, totals restart from 0 and the per-type keys are
        // queued for removal; "guide_show_count" itself is not removed but is overwritten below.
        if ((currentTime - this.baseDay) - this.firstShowDay >= 30) {
            this.firstShowDay = currentTime;
            edit.putLong("guide_first_show_day", this.firstShowDay);
            clearShowCounts(edit);
        } else {
            allShowCount = this.prefs.getInt("guide_show_count", 0);
            showCountForResType = this.prefs.getInt(keyCountForResType, 0);
        }
        // Likewise per day: daily counts restart at 0 and the per-type daily and per-id keys are
        // queued for removal.
        if (currentTime != this.lastShowDay) {
            this.lastShowDay = currentTime;
            edit.putLong("guide_last_show_day", this.lastShowDay);
            clearTodayShowCounts(edit);
        } else {
            todayShowCount = this.prefs.getInt("guide_today_show_count", 0);
            todayCountForResType = this.prefs.getInt(keyTodayCountForResType, 0);
        }
        // These puts follow the queued removals in the same editor, which keeps the last change
        // per key, so the new values survive while the other cleared keys go.
        edit.putInt("guide_show_count", allShowCount + 1);
        edit.putInt("guide_today_show_count", todayShowCount + 1);
        edit.putInt(keyCountForResType, showCountForResType + 1);
        edit.putInt(keyTodayCountForResType, todayCountForResType + 1);
        if (!TextUtils.isEmpty(id)) {
            increaseBusinessCount(edit, resType, id);
        }
        // apply writes to disk asynchronously, but later reads through the same SharedPreferences
        // already see the new values.
        edit.apply();
    }

    private void clearShowCounts(SharedPreferences.Editor edit) {
        Map<String, ?> allData = this.prefs.getAll();
        if (allData != null) {
            for (String key : allData.keySet()) {
                if (key.startsWith("guide_show_count_") || key.startsWith("sg_guide_show_count_")) {
                    edit.remove(key);
                }
            }
        }
    }

    private void clearTodayShowCounts(SharedPreferences.Editor edit) {
        Map<String, ?> allData = this.prefs.getAll();
        if (allData != null) {
            for (String key : allData.keySet()) {
                // Dropping every per-id JSON object here is what limits per-id counts to a single
                // day.
                if (key.startsWith("guide_today_show_count_") || key.startsWith("sg_guide_today_show_count_") || key.startsWith("sg_guide_per_id_")) {
                    edit.remove(key);
                }
            }
        }
    }

    /**
     * Tied to neither window, so the total only grows. Example: stored 4 gives 5, which is written
     * and returned.
     */
    public synchronized int increaseRecognizeCounts() {
        int currentCount;
        SharedPreferences.Editor edit = this.prefs.edit();
        currentCount = this.prefs.getInt("already_recognize_counts", 0) + 1;
        edit.putInt("already_recognize_counts", currentCount);
        edit.apply();
        LogUtils.d("AIRecognizePersistData", new Object[]{"increaseRecognizeCounts ", Integer.valueOf(currentCount)});
        return currentCount;
    }

    public synchronized void saveString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Takes effect on the next 30-day check; it is not persisted, so each new store starts at 0.
     */
    public synchronized void setBaseDay(int baseDay) {
        this.baseDay = (long) baseDay;
    }

    // Per-id show counts are kept as a JSON object under one key per resource type
    private void increaseBusinessCount(SharedPreferences.Editor edit, String type, String id) {
        String key = "sg_guide_per_id_" + type;
        // On a new day the stored day still differs from lastShowDay and the queued removal wins,
        // so counting starts from an empty object.
        String jsonStr = this.prefs.getLong("guide_last_show_day", 0) != this.lastShowDay ? "{}" : this.prefs.getString(key, "{}");
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsonObject.put(id, jsonObject.optInt(id, 0) + 1);
            edit.putString(key, jsonObject.toString());
        } catch (JSONException e) {
            LogUtils.e("AIRecognizePersistData", new Object[]{"increaseBusiness value=[", jsonStr, "] ", e});
        }
    }

    // Whole days since the epoch, based on the server time
    private long getCurrentDay() {
        return AIRecognizeTimeUtils.getServerTime() / 86400000;
    }
}

/*
 * Fetches a remote JSON configuration once per singleton instance, caches it, and pushes its
 * "adapter" section into PlayerConfig and DecoderConfig. requestConfig starts one CloudConfigTask
 * through TaskManager2 unless a result is already cached or a task is already running. The
 * callback stores the JSON, applies it and clears configTask, so a fetch that fails or is
 * cancelled can be requested again. applyConfig reads each tunable with getIntOrDefault, whose -1
 * sentinel tells the PlayerConfig setters to keep their current value, and reapplyConfig replays
 * the cached JSON. Private helpers match config items against a device brand, a model and a weekly
 * time window.
 */
package com.norvabex.base;

import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.localserver.DecoderConfig;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfigManager {
    private JSONObject cloudConfig = null;
    private Task<?> configTask = null;
    /**
     * Timestamp of the last complete applyConfig run; the starting value of -1 lets the first call
     * pass the 5-second throttle.
     */
    private long lastApplyTime = -1;
    private static volatile CloudConfigManager sInstance = null;

    public static CloudConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudConfigManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Synchronized so two callers cannot both see configTask as null and start two fetches; once
     * cloudConfig is set, later calls return at once.
     */
    public synchronized void requestConfig() {
        if (cloudConfig != null) {
            return;
        }
        if (configTask != null) {
            return;
        }

        configTask = TaskManager2.getInstance().runTask(new CloudConfigTask(new ConfigCallback() {
            // Clears configTask under the manager's lock, so a later requestConfig can start a new
            // fetch after an error or a cancel.
            private void stopTask() {
                synchronized (CloudConfigManager.this) {
                    configTask = null;
                }
            }

            @Override
            public void onSuccess(Object data) {
                cloudConfig = (JSONObject) data;
                applyConfig(cloudConfig);
                stopTask();
            }

            @Override
            public void onError() {
                stopTask();
            }

            @Override
            public void onCancel() {
                stopTask();
            }
        }));
    }

    /**
     * Does nothing before the first successful fetch, and it is still subject to applyConfig's
     * 5-second throttle.
     */
    public void reapplyConfig() {
        if (cloudConfig != null) {
            applyConfig(cloudConfig);
        }
    }

    /**
     * Each "time" entry is "*" or day-HH:MM-HH:MM, where day is "*" or a Calendar.DAY_OF_WEEK
     * number (1 = Sunday). For example, "2-09:00-18:00" gives 540..1080 minutes, so a Monday at
     * 10:30 (630) matches. Returns true on the first matching entry and false when none match,
     * including an empty array.
     */
    private boolean isTimeAllowed(JSONObject adapterConfig) {
        try {
            // A missing "time" key makes getJSONArray throw JSONException, which the catch turns
            // into true.
            JSONArray array = adapterConfig.getJSONArray("time");
            if (array == null) {
                return true;
            }

            for (int i = 0; i < array.length(); i++) {
                String time = array.getString(i);
                if (time.equals("*")) {
                    return true;
                }
                String[] daytime = time.split("\\-");
                String day = daytime[0];
                String start = daytime[1];
                String end = daytime[2];

                String[] startinfo = start.split(":");
                // Non-numeric parts throw NumberFormatException, and an entry lacking a "-" or ":"
                // throws ArrayIndexOutOfBoundsException; neither is caught in this method.
                int startHour = Integer.parseInt(startinfo[0]);
                int startMinute = Integer.parseInt(startinfo[1]);

                String[] endinfo = end.split(":");
                int endHour = Integer.parseInt(endinfo[0]);
                int endMinute = Integer.parseInt(endinfo[1]);

                int startPoint = startHour * 60 + startMinute;
                int endPoint = endHour * 60 + endMinute;

                // Skips empty or reversed windows, so a window that crosses midnight, such as
                // 22:00-02:00, never matches.
                if (startPoint < 0 || endPoint <= startPoint) {
                    continue;
                }

                Calendar c = Calendar.getInstance();
                int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                int curPoint = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

                if (!day.equals("*") && dayOfWeek != Integer.parseInt(day)) {
                    continue;
                }
                if (curPoint < startPoint || curPoint >= endPoint) {
                    continue;
                }

                return true;

            }
        } catch (JSONException ex) {
            return true;
        }

        return false;
    }

    /**
     * "ai" holds "brandPattern|modelPattern": the brand must be equal exactly, the model must
     * contain the pattern, and "*" matches anything. For example, "*|X1" accepts model "MX100". A
     * missing key makes getString throw JSONException, which counts as a match.
     */
    private boolean matchesCondition(JSONObject adapterConfig, String brand, String model) {
        try {
            String condition = adapterConfig.getString("ai");
            if (condition == null) {
                return true;
            }
            // Without a "|", the [1] index throws ArrayIndexOutOfBoundsException, which escapes
            // this method.
            String brandPattern = condition.split("\\|")[0];
            String modelPattern = condition.split("\\|")[1];
            if (!brandPattern.equals("*") && !brandPattern.equals(brand)) {
                return false;
            }

            if (!modelPattern.equals("*") && !model.contains(modelPattern)) {
                return false;
            }

            return true;
        } catch (JSONException ex) {
            return true;
        }
    }

    /**
     * Returns the first item that passes both the device condition and the time window. Returns
     * null for a null array, when nothing matches, or when any exception is thrown while checking.
     */
    private JSONObject findMatchingItem(JSONArray array, String brand, String model) {
        if (array == null) {
            return null;
        }

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject config = array.getJSONObject(i);

                if (matchesCondition(config, brand, model) && isTimeAllowed(config)) {
                    return config;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 配置适配
     */
    private void applyConfig(JSONObject config) {
        // A call within 5000 ms of the last full apply is dropped. Because lastApplyTime is set
        // only at the end, the early returns below do not start the throttle.
        long now = System.currentTimeMillis();
        if (now - lastApplyTime < 5000) {
            return;
        }

        try {
            // Nothing is applied while userInfo is still "none", its default before loadConfig or
            // saveUserInfo has set it.
            if (PlayerConfig.getInstance().userInfo.equals("none")) {
                return;
            }
            JSONObject adapterConfig = getAdapterConfig(config);
            if (adapterConfig == null) {
                return;
            }

            // Each missing or non-integer key yields -1, which saveVodTimeouts treats as "keep the
            // current value".
            PlayerConfig.getInstance().saveVodTimeouts(
                    getIntOrDefault(adapterConfig, "vod_ad_dispatch_connect_timeout"),
                    getIntOrDefault(adapterConfig, "vod_ad_dispatch_complete_timeout"),
                    getIntOrDefault(adapterConfig, "vod_ad_load_connect_timeout"),
                    getIntOrDefault(adapterConfig, "vod_ad_load_read_timeout"),
                    getIntOrDefault(adapterConfig, "vod_vts_dispatch_connect_timeout"),
                    getIntOrDefault(adapterConfig, "vod_vts_dispatch_complete_timeout"),
                    getIntOrDefault(adapterConfig, "vod_vts_load_connect_timeout"),
                    getIntOrDefault(adapterConfig, "vod_vts_load_read_timeout"),
                    getIntOrDefault(adapterConfig, "vod_vts_hcdn_ready_timeout"),
                    getIntOrDefault(adapterConfig, "vod_vts_hcdn_read_timeout"),
                    getIntOrDefault(adapterConfig, "vod_amp4_load_connect_timeout"),
                    getIntOrDefault(adapterConfig, "vod_amp4_load_read_timeout"),
                    getIntOrDefault(adapterConfig, "vod_dash_load_connect_timeout"),
                    getIntOrDefault(adapterConfig, "vod_dash_load_complete_timeout")); // 网络请求及下载的超时时间
            // A missing HCDNOn yields -1, which is not 0, so hcdnOn becomes true; only an explicit
            // 0 turns it off.
            PlayerConfig.getInstance().hcdnOn = (getIntOrDefault(adapterConfig, "HCDNOn") != 0);

            // Runs before saveBufferConfig, which clamps vod_buffer_min against DecoderConfig's
            // bufferLen, so this order decides which bufferLen that clamp sees.
            DecoderConfig.getInstance().setDecoderParams(
                    getIntOrDefault(adapterConfig, "decoder_recheck_model_duration"),
                    getIntOrDefault(adapterConfig, "decoder_buff_len"),
                    getIntOrDefault(adapterConfig, "decoder_buff_max_gap_len"),
                    getIntOrDefault(adapterConfig, "decoder_error_duration"),
                    getIntOrDefault(adapterConfig, "decoder_failed_start_full_timeout"),
                    getIntOrDefault(adapterConfig, "decoder_stuck_jam_timeout"),
                    getIntOrDefault(adapterConfig, "decoder_stuck_maxbuff_timeout"));

            PlayerConfig.getInstance().saveBufferConfig(
                    getIntOrDefault(adapterConfig, "vod_buffer_max"),
                    getIntOrDefault(adapterConfig, "vod_buffer_min"));

            PlayerConfig.getInstance().setSwitchTrackDelay(
                    getIntOrDefault(adapterConfig, "switch_track_delay"));

            lastApplyTime = System.currentTimeMillis();

        } catch (Exception ex) {
            // lastApplyTime stays as it was, so a retry is not throttled; settings applied before
            // the exception remain in place.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the "adapter" object, or null when the key is absent or its value is not a JSON
     * object.
     */
    private JSONObject getAdapterConfig(JSONObject config) {
        try {
            if (config.has("adapter")) {
                return config.getJSONObject("adapter");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private JSONArray getNestedArray(JSONObject config, String parent, String name) {
        try {
            if (!config.has(parent)) {
                return null;
            }

            JSONObject subConfig = config.getJSONObject(parent);
            if (!subConfig.has(name)) {
                return null;
            }

            return subConfig.getJSONArray(name);
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * -1 is the not-found sentinel that the PlayerConfig setters skip, so a configured value of -1
     * cannot be told apart from a missing one.
     */
    private int getIntOrDefault(JSONObject json, String name) {
        try {
            return json.getInt(name);
        } catch (Exception ex) {
        }

        return -1;
    }

    private long getDecoderRecheckModelDuration(JSONObject adapterConfig) {
        try {
            return adapterConfig.getLong("decoder_recheck_model_duration");
        } catch (Exception ex) {
        }

        return -1;
    }

    /**
     * Drops the singleton, so the next getInstance builds a new manager with no cached config and
     * no task reference; this instance's own fields are not cleared.
     */
    public void release() {
        sInstance = null;
    }
}

/*
 * Fetches a JSON configuration through a CloudConfigTask queued on the TaskManager and pushes its
 * "adapter" values into DecoderRuntime and CooperRuntime. The singleton keeps the loaded config
 * and the in-flight task, so checkConfig starts no second fetch while one is pending or once a
 * config is held. A failed fetch clears the task so a later call can retry. Applying is throttled
 * to once per five seconds and waits until CooperRuntime.user_info is no longer "none", so
 * checkData can be called again later to apply a config that was skipped.
 */
package com.tortevik.hls.extModel.config;

import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.hls.extModel.task.CloudConfigTask;
import com.tortevik.hls.extModel.task.ICloudConfigLoader;

import org.json.JSONObject;

/**
 * 云端配置加载
 */
public class CloudConfiger{
    private JSONObject config = null;
    private ITask<?> task = null;
    /**
     * Starts at -1 so the first apply always passes the five-second gate.
     */
    private long lstCheckTime = -1L;  //上次应用配置的时间，用于限制检查的最小间隔
    private static volatile CloudConfiger instance = null;
    public static CloudConfiger getInstance() {
        if (instance == null) {
            synchronized (CloudConfiger.class) {
                if (instance == null) {
                    instance = new CloudConfiger();
                    LoggerUtil.d("RestartDebug:" + CloudConfiger.class.getSimpleName() + " instance created.");
                }
            }
        }
        return instance;
    }

    /**
     * Drops only the static reference; the next getInstance builds a fresh object with no config,
     * so checkConfig will fetch again.
     */
    public void destroyInstance() {
        instance = null;
    }

    public void checkConfig() {
        if (config != null) {
            LoggerUtil.d("RestartDebug:config is not null");
            return;
        }
        LoggerUtil.d("RestartDebug:config is null");

        if (task != null) {
            LoggerUtil.d("RestartDebug:task is not null");
            return;
        }
        LoggerUtil.d("RestartDebug:task is null");

        ICloudConfigLoader configLoader = new ICloudConfigLoader() {
            // Clearing task is what lets checkConfig start a new fetch after an error.
            private void stopTask() {
                if (task != null) {
                    task = null;
                }
            }

            @Override
            public void onError() {
                stopTask();
            }

            @Override
            public void onSuccess(Object obj) {
                config = (JSONObject) obj;
                checkData(config);
                stopTask();
            }
        };

        ITask<Boolean> updateTask = new CloudConfigTask(configLoader);
        task = TaskManager.getInstance().addTaskRelucktantly(updateTask);
    }

    /**
     * Re-applies an already fetched config, useful when an earlier apply was skipped by the
     * user_info or time gate; it does nothing before the first successful fetch.
     */
    public void checkData() {
        if (config != null) {
            checkData(config);
        }
    }

    private JSONObject getAdapter(JSONObject config) {
        try {
            if (config.has("adapter")) {
                return config.getJSONObject("adapter");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 for a missing or non-numeric key; setHLSConfigCC keeps the current value for -1.
     */
    private int safeGetInt(JSONObject obj, String name) {
        try {
            return obj.getInt(name);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Always reads the fixed key "decoder_recheck_model_duration", returning -1 on any failure.
     */
    private long safeGetLong(JSONObject obj) {
        try{
            return obj.getLong("decoder_recheck_model_duration");
        } catch (Exception e) {
            return -1;
        }
    }

    private void checkData(JSONObject config) {
        // lstCheckTime moves only after a full apply, so skipped or failed attempts don't delay
        // the next one.
        if (System.currentTimeMillis() - lstCheckTime < 5 * 1000) {
            return;
        }
        try {
            if (!CooperRuntime.getInstance().user_info.equals("none")) {
                JSONObject adapter = getAdapter(config);
                if (adapter == null)
                    return;
                DecoderRuntime.getInstance().setDecoderConfigCC(
                        safeGetLong(adapter),
                        safeGetInt(adapter,"decoder_buff_len"),
                        safeGetInt(adapter,"decoder_buff_max_gap_len"),
                        safeGetInt(adapter,"decoder_error_duration"),
                        safeGetInt(adapter,"decoder_failed_start_full_timeout"),
                        safeGetInt(adapter,"decoder_stuck_jam_timeout"),
                        safeGetInt(adapter,"decoder_stuck_maxbuff_timeout")
                );
                CooperRuntime.getInstance().setHLSConfigCC(
                        safeGetInt(adapter,"hls_error_chunk_max"),
                        safeGetInt(adapter,"hls_vod_cache_max"),
                        safeGetInt(adapter,"hls_m3u8_load_connect_timeout"),
                        safeGetInt(adapter,"hls_m3u8_load_complete_timeout"),
                        safeGetInt(adapter,"hls_ts_load_connect_timeout"),
                        safeGetInt(adapter,"hls_ts_load_read_timeout"),
                        safeGetInt(adapter,"hls_ts_load_complete_timeout_duration_times")
                );
                lstCheckTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

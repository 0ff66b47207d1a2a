/*
 * Holds process-wide runtime settings for the HLS layer: tunable HLS limits and timeouts, the
 * user's network info, device capability flags and the module version. Values come from three
 * sources in turn. Field defaults come first, readSPConfig then restores what was saved in the
 * "Config" shared preferences, and setHLSConfigCC and setUserNetInfo overwrite them and write them
 * back. Persistence needs a Context supplied through setContext; without one, the setters still
 * update memory but nothing is saved.
 */
package com.tortevik.hls.extModel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tortevik.common.utils.DeviceUtil;
import com.tortevik.common.utils.LoggerUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CooperRuntime {
    private static volatile CooperRuntime instance = null;
    public static CooperRuntime getInstance() {
        if (instance == null) {
            synchronized (CooperRuntime.class) {
                if (instance == null) {
                    instance = new CooperRuntime();
                }
            }
        }
        return instance;
    }
    /**
     * Clears only the static reference; a later getInstance creates a new object with defaults,
     * which readSPConfig must be called again to refill.
     */
    public void destroyInstance() {
        instance = null;
    }
    /**
     * Public, so instances can also be created directly, separate from the shared one.
     */
    public CooperRuntime() {
        version = "1.03.005";
    }
    private static final String spName = "Config"; //SP 名字
    /**
     * May be called from any thread; both fields are volatile, so readers see the new values
     * without locking.
     */
    public void setHLSLiveDelayLC(int min, int max) {
        hls_live_delay_min = min;
        hls_live_delay_max = max;
    }
    public volatile int hls_live_delay_max= Integer.MAX_VALUE; //直播最大延迟
    /**
     * Default minimum of 30 000 with no upper bound (Integer.MAX_VALUE) until setHLSLiveDelayLC is
     * called.
     */
    public volatile int hls_live_delay_min = 30 * 1000;

    /**
     * These defaults are used until readSPConfig or setHLSConfigCC replaces them; these are the
     * keys persisted to preferences.
     */
    public int hls_error_chunk_max = 6;
    public int hls_vod_cache_max = 5;
    public int hls_m3u8_load_connect_timeout = 6;
    public int hls_m3u8_load_complete_timeout = 10;
    public int hls_ts_load_connect_timeout = 5;
    public int hls_ts_load_read_timeout = 5;
    public int hls_ts_load_complete_timeout_duration_times = 3;

    /**
     * Held weakly so this singleton does not keep an Android Context alive; getContext returns
     * null once it is collected or was never set.
     */
    private WeakReference<Context> weakContext = null;

    public boolean isPaused = false;
    public int m3u8LoadErrorCnt = 0;
    /**
     * "none" is a sentinel: CloudConfiger applies cloud settings only after user_info changes from
     * it.
     */
    public String user_info = "none";
    public String user_ip = "none";
    public String user_area = "none";
    public String user_isp = "none";
    public String version;
    public String modulePathJson = "";
    public String passportId = "";
    public String qyid = DeviceUtil.getPsuedoUUID();
    public String deviceId = DeviceUtil.getPsuedoUUID();
    public String globalDomain = "cdn.provider.example";
    public boolean supportHEVC = false;
    public boolean supportDolby = false;
    public boolean supportHDR10 = false;
    public boolean supportDolbyVision = false;

    public int CORE_VER = 0;
    /**
     * Captured once, when the object is built.
     */
    public int OS_VER = Build.VERSION.SDK_INT;
    public int max_memory_size = -1;
    final public String QTP_CONFIG_FILENAME = "/hvod/ppslog.ini";

    public long getVerNum() {
        // For each dot-separated part, shifts the result left four bits and ORs in the part's
        // integer value: "1.03.005" gives 1, 3 and 5, so ((1<<4|3)<<4)|5 = 309. Empty parts are
        // skipped, unparseable ones count as 0, and a part longer than four characters is cut to
        // its first three before parsing.
        String[] verStr = this.version.split("\\.");
        long res = 0L;
        for (int i = 0; i < verStr.length; i++) {
            if (verStr[i] != null && !verStr[i].isEmpty()) {
                int nValue = 0;
                if (verStr[i].length() > 4) {
                    verStr[i] = verStr[i].substring(0, 3);
                }
                try {
                    nValue = Integer.parseInt(verStr[i]);
                } catch (Exception e) {
                    nValue = 0;
                }
                res = (res << 4) | nValue;
            }
        }
        return res;
    }

    public void setContext(WeakReference<Context> context) {
        weakContext = context;
    }

    public Context getContext() {
        return null == weakContext ? null: weakContext.get();
    }

    public void readSPConfig(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Unknown keys are ignored, and the casts expect each key
        // to hold the type this class writes: an int for HLS keys and a String for user keys.
        Map<String, ?> configMap = context.getSharedPreferences(spName, 0).getAll();

        // 放到配置里面
        for (Map.Entry<String, ?> entry : configMap.entrySet()) {
            if (entry.getKey().equals("hls_error_chunk_max")) {
                this.hls_error_chunk_max = (Integer) entry.getValue();
            }
            if (entry.getKey().equals("hls_vod_cache_max")) {
                this.hls_vod_cache_max = (Integer) entry.getValue();
            }
            if (entry.getKey().equals("hls_m3u8_load_connect_timeout")) {
                this.hls_m3u8_load_connect_timeout = (Integer) entry.getValue();
            }
            if (entry.getKey().equals("hls_m3u8_load_complete_timeout")) {
                this.hls_m3u8_load_complete_timeout = (Integer) entry.getValue();
            }
            if (entry.getKey().equals("hls_ts_load_connect_timeout")) {
                this.hls_ts_load_connect_timeout = (Integer) entry.getValue();
            }
            if (entry.getKey().equals("hls_ts_load_read_timeout")) {
                this.hls_ts_load_read_timeout = (Integer) entry.getValue();
            }
            if (entry.getKey().equals("hls_ts_load_complete_timeout_duration_times")) {
                this.hls_ts_load_complete_timeout_duration_times = (Integer) entry.getValue();
            }

            if (entry.getKey().equals("user_info")) {
                this.user_info = (String) entry.getValue();
            }
            if (entry.getKey().equals("user_ip")) {
                this.user_ip = (String) entry.getValue();
            }
            if (entry.getKey().equals("user_area")) {
                this.user_area = (String) entry.getValue();
            }
            if (entry.getKey().equals("user_isp")) {
                this.user_isp = (String) entry.getValue();
            }
        }
    }

    /**
     * Package-private entry point used by CloudConfiger. -1 means the server sent no value, so
     * that field keeps its current value and is not written.
     */
    void setHLSConfigCC(int error_chunk_max, int vod_cache_max, int m3u8_load_connect_timeout,
                        int m3u8_load_complete_timeout, int ts_load_connect_timeout, int ts_load_read_timeout,
                        int ts_load_complete_timeout_duration_times) {
        if (error_chunk_max != -1) {
            this.hls_error_chunk_max = error_chunk_max;
            LoggerUtil.d("hls_error_chunk_max: " + error_chunk_max);
        }
        if (vod_cache_max != -1) {
            this.hls_vod_cache_max = vod_cache_max;
            LoggerUtil.d("hls_vod_cache_max: " + vod_cache_max);
        }
        if (m3u8_load_connect_timeout != -1) {
            this.hls_m3u8_load_connect_timeout = m3u8_load_connect_timeout;
            LoggerUtil.d("hls_m3u8_load_connect_timeout: " + m3u8_load_connect_timeout);
        }
        if (m3u8_load_complete_timeout != -1) {
            this.hls_m3u8_load_complete_timeout = m3u8_load_complete_timeout;
            LoggerUtil.d("hls_m3u8_load_complete_timeout: " + m3u8_load_complete_timeout);
        }
        if (ts_load_connect_timeout != -1) {
            this.hls_ts_load_connect_timeout = ts_load_connect_timeout;
            LoggerUtil.d("hls_ts_load_connect_timeout: " + ts_load_connect_timeout);
        }
        if (ts_load_read_timeout != -1) {
            this.hls_ts_load_read_timeout = ts_load_read_timeout;
            LoggerUtil.d("hls_ts_load_read_timeout: " + ts_load_read_timeout);
        }
        if (ts_load_complete_timeout_duration_times != -1) {
            this.hls_ts_load_complete_timeout_duration_times = ts_load_complete_timeout_duration_times;
            LoggerUtil.d("hls_ts_load_complete_timeout_duration_times: " + ts_load_complete_timeout_duration_times);
        }

        Context context = getContext();
        // 存储到SP
        if (null != context) {
            // Only sent values are saved, so later readSPConfig calls restore just those, and the
            // other fields stay at their defaults after a restart.
            SharedPreferences.Editor sp = context.getSharedPreferences(spName, 0).edit();
            // 只写入服务端下发的配置
            if (error_chunk_max != -1) {
                sp.putInt("hls_error_chunk_max", error_chunk_max);
            }
            if (vod_cache_max != -1) {
                sp.putInt("hls_vod_cache_max", vod_cache_max);
            }
            if (m3u8_load_connect_timeout != -1) {
                sp.putInt("hls_m3u8_load_connect_timeout", m3u8_load_connect_timeout);
            }
            if (m3u8_load_complete_timeout != -1) {
                sp.putInt("hls_m3u8_load_complete_timeout", m3u8_load_complete_timeout);
            }
            if (ts_load_connect_timeout != -1) {
                sp.putInt("hls_ts_load_connect_timeout", ts_load_connect_timeout);
            }
            if (ts_load_read_timeout != -1) {
                sp.putInt("hls_ts_load_read_timeout", ts_load_read_timeout);
            }
            if (ts_load_complete_timeout_duration_times != -1) {
                sp.putInt("hls_ts_load_complete_timeout_duration_times", ts_load_complete_timeout_duration_times);
            }
            // apply() writes asynchronously; the in-memory fields were already updated above.
            sp.apply();
        }
    }

    /**
     * Stores all four values as given, including "none", and persists them if a Context is set; a
     * non-"none" user_info is what lets CloudConfiger.checkData go ahead.
     */
    public void setUserNetInfo(String user_info, String user_ip, String user_area, String user_isp) {
        this.user_info = user_info;
        this.user_ip = user_ip;
        this.user_area = user_area;
        this.user_isp = user_isp;
        Context context = getContext();

        // 操作数据存储到SP
        if (null != context) {
            SharedPreferences.Editor sp = context.getSharedPreferences(spName, 0).edit();
            sp.putString("user_info", this.user_info);
            sp.putString("user_ip", this.user_ip);
            sp.putString("user_area", this.user_area);
            sp.putString("user_isp", this.user_isp);
            sp.apply();
        }

    }
}

/*
 * Process-wide collector of playback diagnostics. init stamps the start time and the play state,
 * and the record methods append entries to JSON arrays. getJSONObject gathers every array, the
 * start and stop times and the smooth-switch flag into one object, which it also logs. destroy
 * drops the singleton, so the next getInstance starts with empty arrays.
 */
package com.tortevik.decoder.localserver;

import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.inner.PlayState;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Monitor {

    private static volatile Monitor instance = null;

    public static Monitor getInstance() {
        if (instance == null) {
            synchronized (Monitor.class) {
                if (instance == null) {
                    instance = new Monitor();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        instance = null;
    }

    private Monitor() {
    }

    public volatile PlayState playState;

    private volatile long initTime = -1;
    private final JSONArray errorMonitor = new JSONArray();
    private JSONArray stuckMonitor = new JSONArray();
    private final JSONArray callbackMonitor = new JSONArray();
    private JSONArray timeMonitor = new JSONArray();
    public JSONArray lsReq = new JSONArray();
    public JSONArray lsQes = new JSONArray();

    public JSONArray keyTime = new JSONArray();

    /**
     * STOP_TIME is the time of this call. A failing put is swallowed, so the result may lack the
     * keys after it.
     */
    public JSONObject getJSONObject() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("START_TIME", initTime);
            ret.put("KEY_TIME", keyTime);
            ret.put("STOP_TIME", System.currentTimeMillis());
            ret.put("smooth", DecoderRuntime.getInstance().decoder_smooth_switch_enable);
            ret.put("ERROR_CHECK", errorMonitor);
            ret.put("STUCK_CHECK", stuckMonitor);
            ret.put("CALLBACK", callbackMonitor);
            ret.put("TIME_CHECK", timeMonitor);
            ret.put("LS_REQ", lsReq);
            ret.put("LS_QES", lsQes);
        } catch (Exception ignored) {

        }
        LoggerUtil.w("wgxtscheck: " + ret.toString());
        return ret;
    }

    public void init(PlayState ps) {
        initTime = System.currentTimeMillis();
        playState = ps;
    }

    public void recordCallBack(JSONObject jobj) {
        // Locks on the array itself, so appends from different threads are serialized; recordError
        // does the same.
        synchronized (callbackMonitor) {
            callbackMonitor.put(jobj);
        }
    }

    public void recordError(JSONObject jobj) {
        synchronized (errorMonitor) {
            errorMonitor.put(jobj);
        }
    }

    /**
     * Needs init first: with playState null, the exception is swallowed and the entry keeps only
     * its type, yet it is still appended.
     */
    public void recordStuck(String tag, long systemTime, long stuckTime, int cacheLen) {
        JSONObject each = new JSONObject();
        try {
            each.put("type", tag);
            each.put("mediaState", playState.mediaState().toString());
            each.put("sysTime", systemTime);
            each.put("playTime", stuckTime);
            each.put("cache", cacheLen);
        } catch (Exception ignored) {

        }
        stuckMonitor.put(each);
    }

    public void recordTime(long systemTime, long playerTime) {
        // Each entry is one string; e.g. 1000 and 250 give "1000_250".
        timeMonitor.put(systemTime + "_" + playerTime);
    }

    public boolean checkH264PlayState = false;
}

/*
 * Collects one playback session's diagnostics into JSON arrays held by a lazily created volatile
 * singleton. They cover key times, error and stuck checks, callbacks and time checks, plus the
 * public lsRequests and lsQueries arrays, which this class only reads. addCallback and
 * addErrorCheck lock their own array while appending; the other add methods take no lock. toJson
 * gathers every array with the start and stop times into one object and logs it.
 */
package com.norvabex.localserver;

import com.norvabex.abs.inner.PlayerStateHolder;
import com.norvabex.base.utils.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaybackStats {
    public boolean statsEnabled = false;
    public JSONArray keyTimes;
    /**
     * Init start time as invalid value, update when start.
     */
    private volatile long startTime = -1L;
    public volatile PlayerStateHolder mediaState;
    private final JSONArray errorChecks = new JSONArray();
    private JSONArray stuckChecks = new JSONArray();
    private final JSONArray callbacks = new JSONArray();
    private JSONArray timeChecks = new JSONArray();

    public  JSONArray lsRequests = new JSONArray();
    public  JSONArray lsQueries = new JSONArray();


    /**
     * This also stamps startTime, so START_TIME in toJson stays -1 until it is called.
     */
    public void setMediaState(PlayerStateHolder mediaState) {
        this.startTime = System.currentTimeMillis();
        this.mediaState = mediaState;
    }

    public void addCallback(JSONObject callback) {
        synchronized (callbacks) {
            callbacks.put(callback);
        }
    }

    /**
     * Only the singleton is dropped; this object's arrays stay as they are, and the next
     * getInstance starts with empty ones.
     */
    public void reset() {
        instance = null;
    }

    public void addErrorCheck(JSONObject error) {
        synchronized (errorChecks) {
            errorChecks.put(error);
        }
    }

    private PlaybackStats() {
        keyTimes = new JSONArray();
    }

    private volatile static PlaybackStats instance = null;

    public static PlaybackStats getInstance() {
        if (instance == null) {
            synchronized (PlaybackStats.class) {
                if (instance == null) {
                    instance = new PlaybackStats();
                }
            }
        }
        return instance;
    }

    /**
     * If mediaState is null, the exception is caught after "type" is set, so a detail holding only
     * the type is still added.
     */
    public void addStuckCheck(String reason, long cur, long pos, int cache) {
        JSONObject detail = new JSONObject();
        try {
            detail.put("type", reason);
            detail.put("mediaState", mediaState.getMediaState().toString());
            detail.put("sysTime", cur);
            detail.put("playTime", pos);
            detail.put("cache", cache);
        } catch (Exception e) {
            // Ignore json exception.
        }
        stuckChecks.put(detail);
    }

    public void addTimeCheck(long cur, long pos) {

        // Example: cur 5000 and pos 1200 give "5000_1200".
        String detail = cur+"_"+pos;
        timeChecks.put(detail);
    }

    /**
     * STOP_TIME is the time of this call, and smooth comes from DecoderConfig's current instance,
     * which is created if needed.
     */
    public JSONObject toJson() {

        JSONObject statsInfo = new JSONObject();
        try {
            statsInfo.put("START_TIME", startTime);
            statsInfo.put("KEY_TIME", keyTimes);
            statsInfo.put("STOP_TIME", System.currentTimeMillis());
            statsInfo.put("smooth", DecoderConfig.getInstance().smoothSwitchEnabled);
            statsInfo.put("ERROR_CHECK", errorChecks);
            statsInfo.put("STUCK_CHECK", stuckChecks);
            statsInfo.put("CALLBACK", callbacks);
            statsInfo.put("TIME_CHECK", timeChecks);
            statsInfo.put("LS_REQ", lsRequests);
            statsInfo.put("LS_QES", lsQueries);
        } catch (Exception e) {
            // Ignore json exception.
        }
        Logger2.verbose("wgxtscheck: " + statsInfo.toString());
        return statsInfo;
    }

}

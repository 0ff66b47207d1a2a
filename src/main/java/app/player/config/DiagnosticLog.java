/*
 * Gathers one playback session's diagnostic records into JSON arrays on a lazily created
 * singleton, and serializes them into a single JSON object. Writers append under the shared lock.
 * toJsonString puts the arrays into the object, then serializes and logs it. startSession stores
 * the start time and the source whose state addStateRecord reads, so it must come first. reset
 * drops the singleton so the next getInstance starts with empty arrays.
 */
package app.player.config;

import app.log.Logger2;
import com.ixvedor.player.inner.PlaybackState;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DiagnosticLog {
    private static volatile DiagnosticLog instance;

    public volatile PlaybackState mediaSource;
    /**
     * Guards appends to every array; it is public so callers using addString on lsRequests,
     * lsQueries or keyTimes share it.
     */
    public final Object lock = new Object();
    public boolean ready = false;
    private volatile long startTime = -1L;
    private final JSONArray errorChecks = new JSONArray();
    /**
     * 记录周期检查时的状态
     */
    private JSONArray stuckChecks;
    private final JSONArray callbacks = new JSONArray();
    private JSONArray timeChecks;
    public JSONArray lsRequests;
    public JSONArray lsQueries;
    public JSONArray keyTimes;

    private DiagnosticLog() {
        this.stuckChecks = new JSONArray();
        this.timeChecks = new JSONArray();
        this.lsRequests = new JSONArray();
        this.lsQueries = new JSONArray();
        this.keyTimes = new JSONArray();
    }

    public static DiagnosticLog getInstance() {
        if (instance == null) {
            synchronized(DiagnosticLog.class) {
                if (instance == null) {
                    instance = new DiagnosticLog();
                }
            }
        }

        return instance;
    }

    /**
     * The arrays are added by reference, so serializing inside the lock captures their contents at
     * that moment. Errors from put are swallowed and leave a partial object.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("START_TIME", this.startTime);
            json.put("KEY_TIME", this.keyTimes);
            json.put("STOP_TIME", System.currentTimeMillis());
            json.put("smooth", DecoderConfig.getInstance().smoothSwitchEnabled);
            json.put("ERROR_CHECK", this.errorChecks);
            json.put("STUCK_CHECK", this.stuckChecks);
            json.put("CALLBACK", this.callbacks);
            json.put("TIME_CHECK", this.timeChecks);
            json.put("LS_REQ", this.lsRequests);
            json.put("LS_QES", this.lsQueries);
        } catch (Exception ignored) {
        }

        synchronized(this.lock) {
            String result = json.toString();
            Logger2.warn("wgxtscheck: " + result);
            return result;
        }
    }


    public void addTimeCheck(long sysTime, long playTime) {
        synchronized(this.lock) {
            // Stored as "sysTime_playTime"; for example 1000 and 250 give "1000_250".
            this.timeChecks.put(sysTime + "_" + playTime);
        }
    }

    public void startSession(PlaybackState mediaSource) {
        this.startTime = System.currentTimeMillis();
        this.mediaSource = mediaSource;
    }

    public void addStateRecord(String checkType, long systime, long playtime, int buffstate) {
        JSONObject record = new JSONObject();

        try {
            record.put("type", checkType);
            // Before startSession mediaSource is null, so this throws; the catch keeps the record
            // with only "type" set.
            record.put("mediaState", this.mediaSource.getMediaState().toString());
            record.put("sysTime", systime);
            record.put("playTime", playtime);
            record.put("cache", buffstate);
        } catch (Exception ignored) {
        }

        synchronized(this.lock) {
            this.stuckChecks.put(record);
        }
    }


    /**
     * Lets callers append to any of the public arrays under the same lock as the built-in ones.
     */
    public void addString(JSONArray array, String value) {
        synchronized(this.lock) {
            array.put(value);
        }
    }


    public void addErrorCheck(JSONObject record) {
        synchronized(this.lock) {
            this.errorChecks.put(record);
        }
    }


    public void addCallback(JSONObject record) {
        synchronized(this.lock) {
            this.callbacks.put(record);
        }
    }

    public void reset() {
        // Clears only the static reference; code still holding the old instance keeps writing to
        // it.
        instance = null;
    }


}

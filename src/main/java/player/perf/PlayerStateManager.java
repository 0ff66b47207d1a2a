package player.perf;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one PerformanceStepInfo per play (its UUID) and records in it when each named event of a
 * stage happened, as milliseconds since the play was first seen here.
 */
public final class PlayerStateManager {
    private static final PlayerStateManager INSTANCE = new PlayerStateManager();

    private final Map<String, PerformanceStepInfo> plays = new HashMap<>();
    private final Map<String, Long> firstSeen = new HashMap<>();
    private boolean tracingEnabled = true;
    private String lastUuid;

    private PlayerStateManager() {
    }

    public static PlayerStateManager getInstance() {
        return INSTANCE;
    }

    /** Records event name of stage for the play uuid, e.g. "tm_player.init/onChannelChange" -> 1234. */
    public synchronized void record(String uuid, String stage, String name) {
        PerformanceStepInfo info = plays.get(uuid);
        if (info == null) {
            info = new PerformanceStepInfo(uuid, stage);
            plays.put(uuid, info);
            firstSeen.put(uuid, SystemClock.uptimeMillis());
        }
        info.getStepTimes().put(stage + "/" + name, SystemClock.uptimeMillis() - firstSeen.get(uuid));
        lastUuid = uuid;
    }

    public synchronized void setTracingEnabled(boolean enabled) {
        tracingEnabled = enabled;
    }

    private PerformanceStepInfo play(String uuid, String entrance) {
        PerformanceStepInfo info = plays.get(uuid);
        if (info == null) {
            info = new PerformanceStepInfo(uuid, entrance);
            plays.put(uuid, info);
            firstSeen.put(uuid, SystemClock.uptimeMillis());
        }
        lastUuid = uuid;
        return info;
    }

    /** Opens the stage of the play uuid; name (the caller) is the play's entrance when the play is new. */
    public synchronized void startTrace(String uuid, String stage, String name) {
        if (tracingEnabled) {
            play(uuid, name).beginStep(stage);
        }
    }

    /** Closes the stage opened by startTrace/beginStage/markStage: its duration goes into the step times. */
    public synchronized void endTrace(String uuid, String stage) {
        PerformanceStepInfo info = plays.get(uuid);
        if (tracingEnabled && info != null) {
            info.endStep(stage);
        }
    }

    public synchronized void beginStage(String uuid, String stage) {
        startTrace(uuid, stage, stage);
    }

    public synchronized void endStage(String uuid, String stage) {
        endTrace(uuid, stage);
    }

    /** Opens the next stage of the play uuid (closed by markStep, e.g. "tm_data.load" until the player prepares). */
    public synchronized void markStage(String uuid, String stage) {
        startTrace(uuid, stage, stage);
    }

    public synchronized void markStep(String uuid, String stage) {
        endTrace(uuid, stage);
    }

    public synchronized PerformanceStepInfo getStepInfo(String uuid) {
        return plays.get(uuid);
    }

    /** Records when the named step happened in the last play seen. */
    public synchronized void recordStep(String name) {
        if (tracingEnabled && lastUuid != null && plays.containsKey(lastUuid)) {
            plays.get(lastUuid).getStepTimes().put(name, SystemClock.uptimeMillis() - firstSeen.get(lastUuid));
        }
    }

    /** Starts timing the named work; hand the returned time to endTrace(name, start). */
    public long startTrace(String name) {
        return SystemClock.uptimeMillis();
    }

    /** Records the named work's duration in the last play seen. */
    public synchronized void endTrace(String name, long start) {
        if (tracingEnabled && lastUuid != null && plays.containsKey(lastUuid)) {
            plays.get(lastUuid).getStepTimes().put(name, SystemClock.uptimeMillis() - start);
        }
    }

    /** Forgets every play (the player is released). */
    public synchronized void reset() {
        plays.clear();
        firstSeen.clear();
        lastUuid = null;
    }

    public void clear() {
        reset();
    }
}

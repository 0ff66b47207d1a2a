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
    }
}

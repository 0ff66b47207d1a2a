/*
 * Times named loading steps one at a time, storing each step's elapsed uptime in milliseconds in a
 * map keyed by step name, alongside an event id and entrance. beginStep is refused with a warning
 * while another step is open, and endStep only accepts the step currently open.
 */
package player.perf;

import android.os.SystemClock;

import app.media.player.common.PlayerLog;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PerformanceStepInfo
{
    private String mEventId;
    private String mPlayEntrance;
    private Map<String, Long> mStepTimes;
    private String stepName;
    private long stepStartTime;
    
    public PerformanceStepInfo(final String eventId, final String playEntrance) {
        this.mStepTimes = new HashMap<String, Long>();
        this.mEventId = eventId;
        this.mPlayEntrance = playEntrance;
    }
    
    public void beginStep(final String s) {
        // A step is open while stepName is non-empty; endStep sets it to "" so a new step can
        // begin.
        if (!StringUtils.isEmpty(this.stepName)) {
            PlayerLog.warn("Player/Perf/PerformanceStepInfo", "<PlayLoding warning> invalid beginPassingStep, stepName=" + s + ", mPassingStep=" + this.stepName);
            return;
        }
        this.stepName = s;
        this.stepStartTime = SystemClock.uptimeMillis();
    }
    
    public void endStep(final String s) {
        // Names must match exactly, so ending the same step twice is rejected the second time.
        if (s == null ? this.stepName != null : !s.equals(this.stepName)) {
            PlayerLog.warn("Player/Perf/PerformanceStepInfo", "<PlayLoding warning> invalid endPassingStep, stepName=" + s + ", mPassingStep=" + this.stepName);
            return;
        }
        this.stepName = "";
        // Example: beginStep("load") at uptime 1000 and endStep("load") at 1250 store "load" as
        // 250; a repeated name overwrites the earlier time.
        this.mStepTimes.put(s, SystemClock.uptimeMillis() - this.stepStartTime);
    }
    
    public String getEventId() {
        return this.mEventId;
    }
    
    public String getPlayEntrance() {
        return this.mPlayEntrance;
    }
    
    public Map<String, Long> getStepTimes() {
        // Returns the live map, not a copy.
        return this.mStepTimes;
    }
    
    @Override
    public String toString() {
        return "PerformanceStepInfo[" + this.hashCode() + "mEventId=" + this.mEventId + ",mPlayEntrance=" + this.mPlayEntrance + ",map=" + this.mStepTimes;
    }
}

/*
 * Measures how long each stage of starting a live channel takes and reports the figures in one
 * pingback. All state is static, so every instance and caller shares one timing session.
 * startTiming opens the session and clears the times. The setters record preload, load, init,
 * prepare, start, render and total, and each one records only once per session and only after the
 * stage before it has a value. send posts the figures once the total is in, and stopTiming closes
 * the session.
 */
package com.norlelor.video.app.opr.live.pingback;

import android.os.SystemClock;

import com.norlelor.video.app.opr.live.player.LiveAndPlaybackManager;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.widget.util.LogUtils;

public class PlayStageTimePingBack extends LivePingback {
    /**
     * Gates every setter and send. It is false until startTiming runs and becomes false again
     * after stopTiming.
     */
    private static boolean timing = false;
    /**
     * Stage durations as passed in by callers. A value of 0 means the stage is not yet recorded,
     * which is what the once-only and ordering checks test.
     */
    private static long preloadTime;
    private static long loadTime;
    private static long initTime;
    private static long prepareTime;
    private static long startTime;
    private static long renderTime;
    private static long totalTime;
    /**
     * Derived in setTotalTime and never set directly.
     */
    private static long restTime;
    /**
     * Copied from LiveControllerView.startSwitchChannelTime in startTiming and used as the base
     * for getElapsedTime.
     */
    private static long switchStartTime;
    /**
     * Not cleared by resetTimes, so it carries over into the next session until it is set again.
     */
    private static String dvbpv;

    public PlayStageTimePingBack() {
        super("play_stage_time");
    }

    private static void resetTimes() {
        preloadTime = 0;
        loadTime = 0;
        initTime = 0;
        prepareTime = 0;
        startTime = 0;
        renderTime = 0;
        totalTime = 0;
        restTime = 0;
    }

    /**
     * Returns milliseconds on the SystemClock.elapsedRealtime clock. The result is sensible only
     * when startSwitchChannelTime was taken from that same clock.
     */
    public static long getElapsedTime() {
        return SystemClock.elapsedRealtime() - switchStartTime;
    }

    public static void setDvbpv(String dvbpv) {
        PlayStageTimePingBack.dvbpv = dvbpv;
    }

    /**
     * Needs loadTime first. A second call in the same session is ignored because initTime is
     * already nonzero. Passing 0 leaves the stage unset, so a later call can still fill it.
     */
    public static void setInitTime(long time) {
        if (timing && initTime == 0) {
            if (loadTime == 0) {
                LogUtils.e("Live/LivePlayStageTimePingBack", "wrong state ,setInitTm failed");
                return;
            }
            initTime = time;
            LogUtils.d("Live/LivePlayStageTimePingBack", "setInitTm=", time, ", CurrentChannel=", LiveAndPlaybackManager.getInstance().getCurrentChannel());
            return;
        }
        LogUtils.d("Live/LivePlayStageTimePingBack", "setInitTm failed ,inittm=", initTime, " isTiming=", timing);
    }

    public static void setLoadTime(long time) {
        if (timing && loadTime == 0) {
            if (preloadTime == 0) {
                LogUtils.e("Live/LivePlayStageTimePingBack", "wrong state ,setLoadTm failed");
                return;
            }
            loadTime = time;
            LogUtils.d("Live/LivePlayStageTimePingBack", "setLoadTm=", time, ", CurrentChannel=", LiveAndPlaybackManager.getInstance().getCurrentChannel());
            return;
        }
        LogUtils.d("Live/LivePlayStageTimePingBack", "setLoadTm failed ,loadtm=", loadTime, " isTiming=", timing);
    }

    /**
     * This is the first stage of the chain, so it checks only that timing is on and that the stage
     * is unset.
     */
    public static void setPreloadTime(long time) {
        if (timing && preloadTime == 0) {
            preloadTime = time;
            LogUtils.d("Live/LivePlayStageTimePingBack", "setPreloadTm=", time);
            return;
        }
        LogUtils.d("Live/LivePlayStageTimePingBack", "setPreloadTm failed ,preloadtm=", preloadTime, " isTiming=", timing);
    }

    public static void setPrepareTime(long time) {
        if (timing && prepareTime == 0) {
            if (initTime == 0) {
                LogUtils.e("Live/LivePlayStageTimePingBack", "wrong state ,setPrepareTm failed");
                return;
            }
            prepareTime = time;
            LogUtils.d("Live/LivePlayStageTimePingBack", "setPrepareTm=", time, ", CurrentChannel=", LiveAndPlaybackManager.getInstance().getCurrentChannel());
            return;
        }
        LogUtils.d("Live/LivePlayStageTimePingBack", "setPrepareTm failed ,preparetm=", prepareTime, " isTiming=", timing);
    }

    /**
     * Depends on startTime, not totalTime, so render may be recorded before or after the total.
     */
    public static void setRenderTime(long time) {
        if (timing && renderTime == 0) {
            if (startTime == 0) {
                LogUtils.e("Live/LivePlayStageTimePingBack", "wrong state ,setRenderTm failed");
                return;
            }
            renderTime = time;
            LogUtils.d("Live/LivePlayStageTimePingBack", "setRenderTm=", time, ", CurrentChannel=", LiveAndPlaybackManager.getInstance().getCurrentChannel());
            return;
        }
        LogUtils.d("Live/LivePlayStageTimePingBack", "setRenderTm failed ,rendertm=", renderTime, " isTiming=", timing);
    }

    public static void setStartTime(long time) {
        if (timing && startTime == 0) {
            if (prepareTime == 0) {
                LogUtils.e("Live/LivePlayStageTimePingBack", "wrong state ,setStartTm failed");
                return;
            }
            startTime = time;
            LogUtils.d("Live/LivePlayStageTimePingBack", "setStartTm=", time, ", CurrentChannel=", LiveAndPlaybackManager.getInstance().getCurrentChannel());
            return;
        }
        LogUtils.d("Live/LivePlayStageTimePingBack", "setStartTm failed ,starttm=", startTime, " isTiming=", timing);
    }

    /**
     * Depends on startTime, the same stage that render depends on.
     */
    public static void setTotalTime(long time) {
        if (timing && totalTime == 0) {
            if (startTime == 0) {
                LogUtils.e("Live/LivePlayStageTimePingBack", "wrong state ,setTotalTm failed");
                return;
            }
            totalTime = time;
            // restTime is the total minus preload, load, prepare and start; init and render are
            // not subtracted. Example: total 1000, preload 100, load 200, prepare 150 and start 50
            // give 1000-100-200-150-50 = 500.
            restTime = (totalTime - preloadTime) - loadTime;
            restTime = (restTime - prepareTime) - startTime;
            LogUtils.d("Live/LivePlayStageTimePingBack", "setTotalTm=", time, ", CurrentChannel=", LiveAndPlaybackManager.getInstance().getCurrentChannel());
            return;
        }
        LogUtils.d("Live/LivePlayStageTimePingBack", "setTotalTm failed ,totaltm=", totalTime, " isTiming=", timing);
    }

    /**
     * Resets before copying the switch start time, so restarting a session part-way drops any
     * stages already recorded.
     */
    public static void startTiming() {
        timing = true;
        resetTimes();
        switchStartTime = LiveControllerView.startSwitchChannelTime;
        LogUtils.i("Live/LivePlayStageTimePingBack", "startTiming");
    }

    public static void stopTiming() {
        LogUtils.i("Live/LivePlayStageTimePingBack", "stopTiming");
        timing = false;
        resetTimes();
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "11");
        addParam("ct", "190401_play_time_info");
    }

    /**
     * Refuses to post outside a session or before setTotalTime has succeeded. Otherwise it copies
     * every static stage time into parameters and then sends. The session stays open, so another
     * send in the same session posts the same figures again.
     */
    @Override
    public void send() {
        if (!timing) {
            LogUtils.e("Live/LivePlayStageTimePingBack", "not in timing ,post failed");
        } else if (totalTime == 0) {
            LogUtils.e("Live/LivePlayStageTimePingBack", "wrong state ,post failed");
        } else {
            addParam("preloadtm", String.valueOf(preloadTime));
            addParam("loadtm", String.valueOf(loadTime));
            addParam("inittm", String.valueOf(initTime));
            addParam("preparetm", String.valueOf(prepareTime));
            addParam("starttm", String.valueOf(startTime));
            addParam("rendertm", String.valueOf(renderTime));
            addParam("totaltm", String.valueOf(totalTime));
            addParam("resttm", String.valueOf(restTime));
            addParam("dvbpv", dvbpv);
            super.send();
            LogUtils.i("Live/LivePlayStageTimePingBack", toString());
        }
    }

    @Override
    public String toString() {
        return "LivePlayStageTimePingBack{" + "preloadtm=" + preloadTime + ", loadtm=" + loadTime + ", inittm=" + initTime + ", preparetm=" + prepareTime + ", starttm=" + startTime + ", rendertm=" + renderTime + ", totaltm=" + totalTime + ", resttm=" + restTime + ", player=" + player + ", dvbpv=" + dvbpv + '}';
    }
}

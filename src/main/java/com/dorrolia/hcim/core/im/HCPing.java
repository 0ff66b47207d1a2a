/*
 * Drives the connection heartbeat through one enum instance. startPingTask refuses a second start
 * within two seconds of the last one. Otherwise it schedules a repeating task on the dynamic
 * executor, with a period read from the current HeartbeatState. Each tick either reschedules, when
 * the period has changed, or sends a ping and runs housekeeping keyed on the ping count.
 * State-change callbacks reschedule the same task. One-off pings and connection-state checks run
 * on the SDK's general executor instead.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.os.SystemClock;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.manager.PingbackStore;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.TimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public enum HCPing implements HeartbeatState.StateChangeListener {

    INSTANCE;

    private ScheduledExecutorService stableHeartbeatExecutor;
    private ScheduledExecutorService dynamicHeartbeatExecutor;
    private ExecutorService instantHeartbeatExecutor;
    private ScheduledFuture<?> scheduledFuture;

    private Runnable dynamicCommand;

    private long lastHeartbeatPeriod;

    private boolean needSyncTime;
    private boolean needCheckDuration;

    /**
     * Registers with HeartbeatState when the enum constant is created, so onStateChanged can fire
     * from then on.
     */
    HCPing() {
        HeartbeatState.setOnStateChangedListener(this);
    }

    /**
     * A non-positive period leaves any existing schedule untouched. Otherwise the previous future
     * is cancelled without interrupting a tick already running, and the stored dynamicCommand is
     * rescheduled at a fixed rate in seconds. If no command or executor exists yet, the old
     * schedule is cancelled and nothing new starts. It is synchronized because it is called from
     * the tick itself, from onStateChanged and from startDynamicHeartbeatThread.
     */
    private synchronized void cancelAndRestart(final long delay, final long period) {
        if (period <= 0) {
            return;
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        if (dynamicHeartbeatExecutor != null && dynamicCommand != null) {
            scheduledFuture = dynamicHeartbeatExecutor.scheduleAtFixedRate(dynamicCommand, delay, period, TimeUnit.SECONDS);
        }
    }

    /**
     * Compares elapsed realtime with the stored connection start. A negative gap, or one of at
     * least 86_400_000 ms, disconnects and restarts the login. For example, start 1_000 and now
     * 86_401_000 give exactly one day, so a restart follows.
     */
    private void checkConnDuration(final Context context) {
        long startConnTime = AppUtils.getConnStartTime(context);
        long duration = SystemClock.elapsedRealtime() - startConnTime;
        if (duration < 0
                || duration >= TimeUnit.DAYS.toMillis(1)) {
            QuillHelper.info("[HCPing] checkConnDuration, will asyncRestart.");
            Connector.INSTANCE.disconnect();
            HCLogin.INSTANCE.asyncRestart();
        } else {
            Logger2.debug("[HCPing] regular checkConnDuration < 24h.");
        }
    }

    /**
     * Lazily fetches the SDK's shared executor and caches it for later one-off pings.
     */
    private ExecutorService getInstantHeartbeatExecutor() {
        if (instantHeartbeatExecutor == null) {
            instantHeartbeatExecutor = HCSDK.INSTANCE.getExecutor();
        }
        return instantHeartbeatExecutor;
    }

    /**
     * Runs housekeeping off the ping count: every multiple of 5 uploads stored pingbacks, of 11
     * syncs time, and of 3 checks connection age. For example, count 15 uploads and checks age, 33
     * syncs and checks age, and 0 triggers all three. Each flag is cleared right after use, so
     * each action runs at most once per tick.
     */
    private void handleOther() {
        final Context context = HCSDK.INSTANCE.getSDKContext();
        int count = HeartbeatState.getPingCount();
        if (count % 5 == 0) {
            PingbackStore.instance.uploadAll();
        }
        if (count % 11 == 0) {
            needSyncTime = true;
        }
        if (count % 3 == 0) {
            needCheckDuration = true;
        }
        if (needSyncTime) {
            TimeUtils.syncTime(context);
            needSyncTime = false;
        }
        if (needCheckDuration) {
            checkConnDuration(context);
            needCheckDuration = false;
        }
    }

    /**
     * Returns true when the last start was under 2000 ms ago; a negative gap, with the stored time
     * ahead of now, counts as not too soon. For example, last 10_000 and now 11_500 give 1_500, so
     * startPingTask returns without scheduling.
     */
    private boolean isDaemonCrazy(final Context context) {
        long lastDaemonTime = AppUtils.getLastDaemonTime(context);
        long duration = SystemClock.elapsedRealtime() - lastDaemonTime;
        return duration < TimeUnit.SECONDS.toMillis(2) && duration >= 0;
    }

    /**
     * Builds a fresh command on each call; cancelAndRestart then drops the previous future, so
     * only one dynamic loop stays scheduled. A tick that finds a changed period (e.g. 60 to 30)
     * stores 30 and restarts with delay 0 and period 30. It skips the ping on that tick, and the
     * immediate first run of the new schedule pings.
     */
    private void startDynamicHeartbeatThread(final long initialDelay) {
        if (dynamicHeartbeatExecutor == null) {
            Logger2.debug("[HCPing] startDynamicHeartbeatThread, new executor.");
            dynamicHeartbeatExecutor = HCSDK.INSTANCE.getScheduledExecutor();
        }
        // Captured before the first tick so that tick compares against the period the schedule was
        // built with, not a default.
        lastHeartbeatPeriod = HeartbeatState.getState().getPeriodSeconds();
        dynamicCommand = new Runnable() {
            @Override
            public void run() {
                try {
                    HeartbeatState hbState = HeartbeatState.getState();
                    if (lastHeartbeatPeriod != hbState.getPeriodSeconds()) {
                        lastHeartbeatPeriod = hbState.getPeriodSeconds();
                        cancelAndRestart(0, hbState.getPeriodSeconds());
                    } else {
                        final Context context = HCSDK.INSTANCE.getSDKContext();
                        sendHeartbeat(context);
                        handleOther();
                    }
                } catch (Exception e) {
                    Logger2.error("[HCPing] startHeartbeatLoop", e);
                }
            }
        };
        cancelAndRestart(initialDelay, lastHeartbeatPeriod);
    }

    /**
     * Adds an independent fixed-rate ping loop on its own executor; the returned future is not
     * stored.
     */
    private void startStableHeartbeatThread(final long initialDelay, final long period) {
        if (stableHeartbeatExecutor == null) {
            Logger2.debug("[HCPing] startDynamicHeartbeatThread, new executor.");
            stableHeartbeatExecutor = HCSDK.INSTANCE.getScheduledExecutor();
        }
        stableHeartbeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                final Context context = HCSDK.INSTANCE.getSDKContext();
                sendHeartbeat(context);
                handleOther();
            }
        }, initialDelay, period, TimeUnit.SECONDS);
    }

    /**
     * Pings only when the network reports both available and connected; otherwise the task does
     * nothing.
     */
    public void checkActive(final Context context) {
        getInstantHeartbeatExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("[HCPing] checkActive.");
                if (CommonUtils.isNetworkAvailable(context) && CommonUtils.isNetworkConnected(context)) {
                    HeartbeatState.sendPingPacket();
                }
            }
        });
    }

    /**
     * Runs on the shared executor: state code 6002 triggers a relogin, and the current elapsed
     * time is then saved as the last ping time either way.
     */
    public void checkConnState() {
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ConnState.getInstance().getState() == 6002) {
                    HCLogin.getInstance().relogin(null);
                }
                final Context context = HCSDK.getInstance().getSDKContext();
                AppUtils.saveLastPingTime(context, SystemClock.elapsedRealtime());
            }
        });
    }

    /**
     * Reschedules immediately with the new period but leaves lastHeartbeatPeriod unchanged. The
     * next tick therefore still sees a mismatch, reschedules once more and pings on the tick
     * after.
     */
    @Override
    public void onStateChanged(HeartbeatState newState) {
        cancelAndRestart(0, newState.getPeriodSeconds());
    }

    @Deprecated
    public void sendHeartbeat() {
        sendOnChildThread();
    }

    /**
     * Sends one ping on the shared executor, without the network check that checkActive makes.
     */
    public void sendOnChildThread() {
        getInstantHeartbeatExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("[HCPing] sendOnChildThread.");
                HeartbeatState.sendPingPacket();
            }
        });
    }

    /**
     * A failure while reading or saving the daemon time is only logged, and the dynamic loop still
     * starts with a 5-second initial delay.
     */
    public void startPingTask() {
        try {
            Context context = HCSDK.INSTANCE.getSDKContext();
            if (isDaemonCrazy(context)) {
                Logger2.debug("[HCPing] startPingTask, crazy daemon...");
                return;
            }
            AppUtils.saveLastDaemonTime(context, SystemClock.elapsedRealtime());
        } catch (Exception e) {
            Logger2.error("[HCPing] startPingTask", e);
        }
        startDynamicHeartbeatThread(5);
    }

    /**
     * The last ping time is saved only if the ping call returns normally. Throwable is caught so a
     * failure never reaches the scheduled tick.
     */
    public void sendHeartbeat(final Context context) {
        try {
            HeartbeatState.getState().ping();
            AppUtils.saveLastPingTime(context, SystemClock.elapsedRealtime());
        } catch (Throwable e) {
            Logger2.error("[HCPing] sendHeartbeat", e);
        }
    }
}

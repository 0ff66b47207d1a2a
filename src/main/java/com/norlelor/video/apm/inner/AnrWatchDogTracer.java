/*
 * Detects a stalled main thread with a watchdog loop on a dedicated handler thread. Each round
 * sets isAnr, posts a main-thread task that clears it, and sleeps for the threshold; a flag still
 * set afterwards counts as a possible ANR unless a debugger is attached. A suspected ANR then
 * waits, by polling with MSG_CHECK_FRESH messages, for the system trace file to be modified after
 * detection. On a fresh file it reports the main thread's trace and resumes the loop. onStart
 * creates the thread once and delays the first round; onStop sets the handler's quit flag and
 * quits its looper.
 */
package com.norlelor.video.apm.inner;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.trace.TraceHandler;
import com.norlelor.video.apm.trace.TracePlugin;
import com.norlelor.video.apm.util.ApmLogger;
import com.norlelor.video.apm.util.CommonInternalUtils;

import java.io.File;

import org.json.JSONObject;

public class AnrWatchDogTracer extends TraceHandler {
    private static final int MSG_WATCH = 1;
    private static final int MSG_CHECK_FRESH = 2;

    /**
     * Polling interval and cap: checks run every 500 ms with counts 1 to 10, so a file not
     * refreshed within about 5 s resumes watching when the 11th message arrives.
     */
    private static final long RETRY_DELAY_MS = 500;
    private static final int MAX_RETRY_COUNT = 10;

    private IssueDetectListener issueListener;

    private WatchDogHandler watchDogHandler;

    private Handler mainHandler;
    /**
     * Set by the watchdog thread and cleared by the main thread, hence volatile.
     */
    private volatile boolean isAnr = false;

    /**
     * Time the main thread has to clear isAnr before a round counts as a possible ANR.
     */
    private long anrThresholdMs = 5000;
    private long startDelayMs = 5000;
    /**
     * Never reassigned in this class, so watching stops when no trace file exists, and
     * checkTraceFile's runtime-capture branch is not taken.
     */
    private boolean ignoreWithoutTrace = true;

    private Context context;
    private TracePlugin.InitParam initParam;

    AnrWatchDogTracer(final Context ctx, TracePlugin.InitParam param) {
        this.tag = "Apm/ANRTracer21";
        this.context = ctx;
        if (param != null) {
            this.initParam = param;
            issueListener = param.issueDetectListener;
        } else {
            this.initParam = new TracePlugin.InitParam();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onStart() {
        if (watchDogHandler == null) {
            HandlerThread handlerThread = new HandlerThread(tag);
            handlerThread.start();
            watchDogHandler = new WatchDogHandler(handlerThread.getLooper());
        }

        // Clears pending watch and freshness messages so that a repeated start runs one loop, with
        // its first round after startDelayMs.
        watchDogHandler.removeCallbacksAndMessages(null);
        watchDogHandler.sendEmptyMessageDelayed(MSG_WATCH, startDelayMs);
    }

    @Override
    protected void onStop() {
        if (watchDogHandler != null) {
            // Set before quitting so that a round sleeping in handleMessage returns after waking
            // instead of scheduling more work.
            watchDogHandler.quit = true;
            watchDogHandler.removeCallbacksAndMessages(null);
            watchDogHandler.getLooper().quit();
            watchDogHandler = null;
        }
    }

    private volatile boolean cacheInited = false;
    private volatile String cachePath;

    private void initCachePath() {
        if (cacheInited) {
            return;
        }
        cachePath = CommonInternalUtils.getCrashDirectory(context);
        cacheInited = true;
    }

    private class WatchDogHandler extends Handler {
        volatile boolean quit = false;

        private WatchDogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WATCH: {
                    if (quit) {
                        return;
                    }

                    initCachePath();

                    // Set before the reset is posted, so the main-thread task can only clear a
                    // value this round set.
                    isAnr = true;
                    if (ApmLogger.enabled) {
                        ApmLogger.info(tag, "sub thread: set isANR is true");
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isAnr = false;
                            if (ApmLogger.enabled) {
                                ApmLogger.info(tag, "main thread: set isANR is false");
                            }
                        }
                    });

                    // With no trace file for this package, watching ends here through stop()
                    // instead of scheduling another round.
                    if (ignoreWithoutTrace && CommonInternalUtils.getTraceFile(context.getPackageName()) == null) {
                        ApmLogger.info(tag, "trace file not exist and stopTraceInternal");
                        stop();
                        return;
                    }

                    try {
                        // Blocks the watchdog thread, so freshness checks and other messages wait
                        // until this round finishes.
                        Thread.sleep(anrThresholdMs);
                    } catch (InterruptedException e) {
                        ApmLogger.error(tag, "WatchDogHandler handleMessage has been interrupted", e);
                        return;
                    }

                    if (quit) {
                        return;
                    }


                    if (ApmLogger.enabled) {
                        ApmLogger.info(tag, "sub thread after sleep: isANR =" + isAnr);
                    }
                    if (isAnr) {
                        // Debugger pauses also stall the main thread, so such rounds go on to the
                        // next round without reporting.
                        if (!Debug.isDebuggerConnected() && !Debug.waitingForDebugger()) {
                            ApmLogger.warn(tag, "ANR maybe happened");
                            checkTraceFile();
                            // Returns without scheduling a round, because the freshness checks
                            // restart the loop themselves.
                            return;
                        } else {
                            ApmLogger.warn(tag, "ANR maybe happened but ignore: Debug.isDebuggerConnected");
                        }
                    }

                    // The main thread responded in time, or a debugger was attached, so the next
                    // round starts at once without the start delay.
                    scheduleWatchDog();

                    break;
                }
                case MSG_CHECK_FRESH: {
                    Pair<String, Long> pair = (Pair<String, Long>) msg.obj;
                    int count = msg.arg1;
                    // Gives up after the tenth check and resumes watching without reporting.
                    if (count > MAX_RETRY_COUNT) {
                        scheduleWatchDog();
                        return;
                    }

                    initCachePath();

                    String path = pair.first;
                    long startTime = pair.second;

                    boolean isFresh = isTraceFresh(path, startTime);
                    if (ApmLogger.enabled) {
                        ApmLogger.info(tag, "detectTraceFileFreshInternal, retry count=" + count + " isFresh=" + isFresh);
                    }
                    // When the file is fresh, isTraceFresh has already reported or rescheduled the
                    // watch, so only stale files are retried here.
                    if (!isFresh) {
                        Message message = Message.obtain();
                        message.what = MSG_CHECK_FRESH;
                        message.obj = pair;
                        message.arg1 = count + 1;
                        sendMessageDelayed(message, RETRY_DELAY_MS);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Records the detection time so that only later modifications count; the first check runs 500
     * ms later with count 1.
     */
    private void scheduleFreshCheck(String path) {
        if (watchDogHandler != null) {
            long startTime = System.currentTimeMillis();
            Pair<String, Long> pair = new Pair<>(path, startTime);
            Message message = Message.obtain();
            message.what = MSG_CHECK_FRESH;
            message.obj = pair;
            message.arg1 = 1;
            watchDogHandler.sendMessageDelayed(message, RETRY_DELAY_MS);
        }
    }

    private boolean isTraceFresh(String path, long startTime) {
        if (path == null) {
            // A null path is treated as fresh, which ends the polling.
            return true;
        }

        File file = new File(path);
        boolean isModified = CommonInternalUtils.isFileModifiedAfter(file, startTime);
        // When the check is denied, watching still resumes, so a disallowed process keeps being
        // monitored.
        if (isModified) {
            if (AnrTracerHelper.checkAnrAllowed(context, initParam.checkPid, pid)) {
                collectAndReport(context.getPackageName());
            } else {
                scheduleWatchDog();
            }
        }
        return isModified;
    }

    private void collectAndReport(final String packageName) {
        try {
            if (ApmLogger.enabled) {
                ApmLogger.debug(this.tag, "collection anr info start");
            }
            String time = CommonInternalUtils.formatTimeMillis(System.currentTimeMillis());
            JSONObject json = AnrTracerHelper.buildMainThreadTraceJson(packageName, context, getAnrLastPath());
            AnrTracerHelper.reportAnrIssue(issueListener, time, packageName, json, getAnrLastPath());
            if (ApmLogger.enabled) {
                ApmLogger.debug(this.tag, "collection anr info end");
            }
        } catch (Throwable t) {
            ApmLogger.error(this.tag, "collection anr info error", t);
        }
        // Runs whether reporting succeeded or failed, restarting the watchdog loop.
        scheduleNextCheck();
    }

    private void checkTraceFile() {
        final String packageName = context.getPackageName();
        File file = CommonInternalUtils.getTraceFile(packageName);
        if (file == null) {
            // When the missing file is ignored, nothing is scheduled, so the watchdog loop ends
            // here.
            if (!ignoreWithoutTrace) {
                ApmLogger.info(tag, "traceFile not exist, try to get it from runtime");
                if (AnrTracerHelper.checkAnrAllowed(context, initParam.checkPid, pid)) {
                    collectAndReport(packageName);
                } else {
                    scheduleWatchDog();
                }
            } else {
                ApmLogger.info(tag, "traceFile not exist and ignore");
            }
            return;
        }

        ApmLogger.info(tag, "traceFile exist, detect traceFile lastModified");
        scheduleFreshCheck(file.getAbsolutePath());
    }

    private void scheduleNextCheck() {
        scheduleWatchDog();
    }

    private String getAnrLastPath() {
        return cachePath + File.separator + "anr_last";
    }

    /**
     * Does nothing after onStop, because the handler reference has been cleared.
     */
    private void scheduleWatchDog() {
        if (watchDogHandler != null) {
            watchDogHandler.sendEmptyMessage(MSG_WATCH);
        }
    }
}

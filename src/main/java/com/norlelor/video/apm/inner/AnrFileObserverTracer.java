/*
 * Watches the system ANR trace directory for files closed after writing. When a trace-named file
 * appears and the helper allows it for this process, it builds and reports an ANR issue. onStart
 * creates the observer and onStop tears it down. The event callback resolves the crash cache
 * directory before collectAnrInfo uses it for the last-ANR file path. A per-observer flag, cleared
 * from the main thread ten seconds later, lets one event through per burst of writes.
 */
package com.norlelor.video.apm.inner;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.trace.TraceHandler;
import com.norlelor.video.apm.trace.TracePlugin;
import com.norlelor.video.apm.util.ApmLogger;
import com.norlelor.video.apm.util.CommonInternalUtils;

import java.io.File;

import org.json.JSONObject;

public class AnrFileObserverTracer extends TraceHandler {
    private static final String TRACE_DIR = "/data/anr/";

    private FileObserver fileObserver;
    private IssueDetectListener issueListener;
    /**
     * Set once by initCacheDir from the event callback, which runs before collectAnrInfo reads it
     * through getAnrLastPath.
     */
    private volatile String cacheDir;

    /**
     * Main-looper handler that only schedules the reset of the observer's handled flag; onStop
     * clears its pending callbacks.
     */
    private Handler mainHandler;

    private Context context;
    private TracePlugin.InitParam initParam;

    AnrFileObserverTracer(final Context ctx, TracePlugin.InitParam param) {
        this.tag = "Apm/ANRTracer";
        this.context = ctx;
        if (param != null) {
            this.initParam = param;
            issueListener = param.issueDetectListener;
        } else {
            this.initParam = new TracePlugin.InitParam();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private volatile boolean cacheInited = false;

    private void initCacheDir() {
        if (cacheInited) {
            return;
        }
        cacheDir = CommonInternalUtils.getCrashDirectory(context);
        cacheInited = true;
    }

    private void collectAnrInfo() {
        try {
            if (ApmLogger.enabled) {
                ApmLogger.debug(this.tag, "collection anr info start");
            }
            String time = CommonInternalUtils.formatTimeMillis(System.currentTimeMillis());
            final String packageName = context.getPackageName();
            JSONObject json;
            // Looks up this package's trace file, passing 6000 to the helper; when none exists,
            // the main thread's stack is captured from the running process instead.
            File traceFile = CommonInternalUtils.getTraceFile(packageName, 6000);
            if (traceFile != null && traceFile.exists()) {
                ApmLogger.debug(this.tag, "collection anr info: trace file=" + traceFile.getAbsolutePath() + " packageName=" + packageName);
                json = AnrTracerHelper.extractTraceFromFile(traceFile, packageName, context, getAnrLastPath());
            } else {
                ApmLogger.debug(this.tag, "collection anr info: trace file not exist, try to get it from runtime");
                json = AnrTracerHelper.buildMainThreadTraceJson(packageName, context, getAnrLastPath());
            }

            AnrTracerHelper.reportAnrIssue(issueListener, time, packageName, json, getAnrLastPath());

            if (ApmLogger.enabled) {
                ApmLogger.debug(this.tag, "collection anr info end");
            }
        } catch (Throwable t) {
            ApmLogger.error(this.tag, "collection anr info error", t);
        }
    }

    private String getAnrLastPath() {
        return cacheDir + File.separator + "anr_last";
    }

    @Override
    protected void onStart() {
        // Stopping first means a repeated start replaces the observer instead of adding a second
        // one, and drops any pending flag reset.
        onStop();
        fileObserver = new FileObserver(TRACE_DIR, FileObserver.CLOSE_WRITE) {
            // Debounce flag for this observer instance: a write at 0 s is handled, one at 3 s is
            // ignored, and once the reset posted for 10 s runs, the next write is handled again.
            volatile boolean handled = false;

            @Override
            public void onEvent(int event, String path) {
                if (path != null && path.contains("trace")) {
                    initCacheDir();
                    if (ApmLogger.enabled) {
                        ApmLogger.info(tag, "onEvent: event=" + event + " path=" + path);
                    }

                    if (handled) {
                        ApmLogger.info(tag, "onEvent: ignore because has handled");
                        return;
                    }

                    // Set before collecting, so writes that arrive while collection runs are
                    // ignored; the reset is posted only after collection returns, so the window
                    // lasts 10 seconds past that point.
                    handled = true;
                    if (AnrTracerHelper.checkAnrAllowed(context, initParam.checkPid, pid)) {
                        collectAnrInfo();
                    }

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handled = false;
                        }
                    }, 10000);
                } else if (ApmLogger.enabled) {
                    ApmLogger.info(tag, "onEvent: not anr file: path=" + path);
                }
            }
        };

        if (fileObserver != null) {
            try {
                fileObserver.startWatching();
            } catch (Throwable t) {
                ApmLogger.error(this.tag, "start watching error", t);
            }
        }
    }

    @Override
    protected void onStop() {
        if (fileObserver != null) {
            try {
                fileObserver.stopWatching();
            } catch (Throwable t) {
                ApmLogger.error(this.tag, "stop watching error", t);
            }
            // Cleared so that onStop can be called again safely and the next onStart builds a
            // fresh observer.
            fileObserver = null;
        }

        mainHandler.removeCallbacksAndMessages(null);
    }
}

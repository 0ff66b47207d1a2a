package com.norlelor.video.apm.inner;

import android.os.Handler;
import android.os.HandlerThread;

import com.norlelor.video.apm.memory.MemoryPlugin;
import com.norlelor.video.apm.report.Issue;
import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.util.ApmLogger;

/**
 * Checks the Java heap once a minute while started; when the used part reaches reportRation of
 * the maximum it reports a TYPE_MEMORY issue (at most once per start).
 */
public class MemoryMonitor {
    private static final String TAG = "Apm/MemoryMonitor";
    private static final long CHECK_INTERVAL_MS = 60 * 1000L;
    private final MemoryPlugin plugin;
    private final MemoryPlugin.InitParam initParam;
    private final long startedTime = System.currentTimeMillis();
    private Handler handler;
    private boolean reported;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkOnce();
            if (handler != null) {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public MemoryMonitor(MemoryPlugin plugin, MemoryPlugin.InitParam initParam) {
        this.plugin = plugin;
        this.initParam = initParam;
    }

    public synchronized void start() {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        reported = false;
        handler.post(check);
    }

    public synchronized void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
    }

    /** Reports once when used heap / max heap reaches the ratio; returns whether it reported. */
    boolean checkOnce() {
        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();
        long used = runtime.totalMemory() - runtime.freeMemory();
        if (reported || max <= 0 || used < max * initParam.reportRation) {
            return false;
        }
        reported = true;
        Issue issue = new Issue(Issue.TYPE_MEMORY);
        issue.getContent().put(Issue.ISSUE_REPORT_MEMORY_TYPE, Issue.VALUE_MEMORY_TYPE_JAVA);
        issue.getContent().put(Issue.ISSUE_REPORT_MEMORY_APP_MEM, String.valueOf(max));
        issue.getContent().put(Issue.ISSUE_REPORT_MEMORY_APP_MEM_USED, String.valueOf(used));
        issue.getContent().put(Issue.ISSUE_REPORT_MEMORY_RATIO, String.valueOf(initParam.reportRation));
        issue.getContent().put(Issue.ISSUE_REPORT_MEMORY_STARTED_TIME, String.valueOf(startedTime));
        ApmLogger.info(TAG, plugin.getTag() + " memory issue " + issue);
        IssueDetectListener listener = initParam.issueDetectListener;
        if (listener != null) {
            listener.onDetectIssue(issue);
        }
        return true;
    }
}

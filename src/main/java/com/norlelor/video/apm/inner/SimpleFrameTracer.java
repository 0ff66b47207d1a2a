package com.norlelor.video.apm.inner;

import android.view.Choreographer;

import com.norlelor.video.apm.report.Issue;
import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.trace.TracePlugin;
import com.norlelor.video.apm.util.ApmLogger;

/**
 * Counts the frames the main thread draws (Choreographer callbacks) and reports the frame rate of
 * each time slice as a TYPE_FPS issue; onCheck reports the slice so far at once when forced.
 */
public class SimpleFrameTracer extends AnrCheckTracer implements Choreographer.FrameCallback {
    protected final TracePlugin.InitParam initParam;
    private long sliceStartNanos;
    private long lastFrameNanos;
    private int frames;
    private int frozenFrames;
    private volatile boolean running;

    public SimpleFrameTracer(TracePlugin.InitParam initParam) {
        this.tag = "Apm/SimpleFrameTracer";
        this.initParam = initParam;
    }

    @Override
    protected void onStart() {
        running = true;
        sliceStartNanos = 0;
        lastFrameNanos = 0;
        frames = 0;
        frozenFrames = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    protected void onStop() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (sliceStartNanos == 0) {
            sliceStartNanos = frameTimeNanos;
        } else {
            frames++;
            long frameMs = (frameTimeNanos - lastFrameNanos) / 1000000L;
            if (frameMs >= initParam.frozenTimeMsThreshold) {
                frozenFrames++;
                onFrozenFrame(frameMs);
            }
            if ((frameTimeNanos - sliceStartNanos) / 1000000L >= initParam.getTimeSliceMs()) {
                reportSlice(frameTimeNanos);
            }
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** One frame took at least the frozen threshold; the full tracer reports it. */
    protected void onFrozenFrame(long frameMs) {
    }

    @Override
    public void onCheck(boolean forceReport, long beginTimeMs) {
        if (forceReport && lastFrameNanos > sliceStartNanos && sliceStartNanos != 0) {
            reportSlice(lastFrameNanos);
        }
    }

    private void reportSlice(long nowNanos) {
        long sliceMs = Math.max(1, (nowNanos - sliceStartNanos) / 1000000L);
        int fps = (int) (frames * 1000L / sliceMs);
        Issue issue = new Issue(Issue.TYPE_FPS);
        issue.getContent().put(Issue.ISSUE_REPORT_FRAME_FPS, String.valueOf(fps));
        issue.getContent().put(Issue.ISSUE_REPORT_FRAME_DROP_SUM, String.valueOf(frozenFrames));
        issue.getContent().put(Issue.ISSUE_REPORT_TIME, String.valueOf(System.currentTimeMillis()));
        issue.getContent().put(Issue.ISSUE_REPORT_VISIBLE_SCENE, VisibleScene.getInstance().getScene());
        sliceStartNanos = nowNanos;
        frames = 0;
        frozenFrames = 0;
        report(issue);
    }

    protected final void report(Issue issue) {
        ApmLogger.debug(tag, "report " + issue);
        IssueDetectListener listener = initParam.issueDetectListener;
        if (listener != null) {
            listener.onDetectIssue(issue);
        }
    }
}

package com.norlelor.video.apm.inner;

import com.norlelor.video.apm.report.Issue;
import com.norlelor.video.apm.trace.TracePlugin;

/**
 * The full frame tracer: the frame rate per slice, and each frozen frame reported as a
 * TYPE_FPS_FROZEN issue with how long it took.
 */
public class FrameTracer extends SimpleFrameTracer {

    public FrameTracer(TracePlugin.InitParam initParam) {
        super(initParam);
        this.tag = "Apm/FrameTracer";
    }

    @Override
    protected void onFrozenFrame(long frameMs) {
        Issue issue = new Issue(Issue.TYPE_FPS_FROZEN);
        issue.getContent().put(Issue.ISSUE_REPORT_FRAME_METHOD_TIME_CONSUMING, String.valueOf(frameMs));
        issue.getContent().put(Issue.ISSUE_REPORT_TIME, String.valueOf(System.currentTimeMillis()));
        issue.getContent().put(Issue.ISSUE_REPORT_VISIBLE_SCENE, VisibleScene.getInstance().getScene());
        report(issue);
    }
}

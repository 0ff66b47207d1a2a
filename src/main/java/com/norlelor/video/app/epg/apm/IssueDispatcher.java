/*
 * Receives issues from the APM trace and memory plugins and turns them into pingbacks or saved log
 * records, choosing a handler by the issue's type string. fps, frozen-frame and memory issues each
 * become one pingback tagged with the visible scene. An immediate ANR sends an ANR pingback
 * through ApmReporter and stores its event id in ApmPreference for a resend at the next init. It
 * also saves crash details to LogRecordStore and then asks the log record provider to save a log
 * file. The later full ANR issue only adds a shortened main-thread trace, the function mode tag
 * and a memory print to the same store.
 */
package com.norlelor.video.app.epg.apm;

import android.util.Pair;

import com.norlelor.video.apm.report.Issue;
import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.report.IssueHelper;
import com.norlelor.video.app.epg.init.task.LazyInitHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.logrecord.store.LogRecordStore;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.Map;

public class IssueDispatcher implements IssueDetectListener{
    @Override
    public void onDetectIssue(Issue issue) {
        // Null issues and unknown types are ignored, and handler exceptions are logged instead of
        // propagating into the monitor's callback.
        if (issue != null){
            try{
                LogUtils.i("IssueDispatcher", "onDetectIssue, issue type = ", issue.getType());
                // Done before dispatch because none of the pingback-posting handlers initialise
                // pingback themselves.
                LazyInitHelper.get().initPingback();
                if ("anr_immediately".equals(issue.getType())){
                    handleAnrImmediately(issue);
                }else if ("anr".equals(issue.getType())){
                    handleAnr(issue);
                }else if ("fps".equals(issue.getType())){
                    handleFps(issue);
                }else if ("fps_frozen".equals(issue.getType())){
                    handleFrozenFrame(issue);
                }else if ("memory".equals(issue.getType())){
                    handleMemory(issue);
                }
            }catch(Exception e){
                LogUtils.e("IssueDispatcher", "onDetectIssue error", e);
            }
        }
    }

    private void handleMemory(Issue issue){
        Map<String, String> content = issue.getContent();
        if (content != null){
            // IssueHelper derives the total and used figures; a null result means nothing is
            // reported.
            Pair<String, String> memoryUsage = IssueHelper.getMemoryUsage(issue);
            if (memoryUsage != null){
                PingBackParams params = new PingBackParams();
                params.add("t", "11")
                        .add("ct", "190918_app_memory")
                        .add("activity", content.get("visible_scene"))
                        .add("apm_type", content.get("type"))
                        .add("apm_total", memoryUsage.first)
                        .add("apm_used", memoryUsage.second);
                PingBack.getInstance().postPingBackToLongYuan(params.build());
                LogUtils.i("IssueDispatcher", "trigger memory threshold, memory usage  = ", memoryUsage.toString());
            }
        }
    }

    /** 冻帧渲染耗时上传
     * @param  issue 耗时对象
     * */
    private void handleFrozenFrame(Issue issue){
        Map<String, String> content = issue.getContent();
        if (content != null){
            PingBackParams params = new PingBackParams();
            params.add("t", "11")
                    .add("ct", "190918_app_frame_frozen")
                    .add("activity", content.get("visible_scene"))
                    .add("apm_time", content.get("frame_method_time_consuming"));
            PingBack.getInstance().postPingBackToLongYuan(params.build());
            LogUtils.i("IssueDispatcher", "Freeze frame, content = ", content.toString());
        }
    }

    /**
     * 帧率上传
     * @param  issue 帧率情况
     * */
    private void handleFps(Issue issue){
        Map<String, String> content = issue.getContent();
        if (content != null){
            // A missing or unparsable rate becomes -1, and zero or negative rates are dropped. A
            // valid rate is truncated, so 57.8 is sent as 57.
            float fps = StringUtils.parseFloat(content.get("frame_fps"),-1f);
            if (fps <= 0){
                return;
            }
            PingBackParams params = new PingBackParams();
            params.add("t", "11")
                    .add("ct", "190918_app_frame")
                    .add("activity", content.get("visible_scene"))
                    .add("apm_fps", (int)fps + "");
            PingBack.getInstance().postPingBackToLongYuan(params.build());
            LogUtils.i("IssueDispatcher", "frame rate, content = ", content.toString());
        }
    }

    private void handleAnr(Issue issue){
        Map<String, String> content = issue.getContent();
        if (content != null){
            LogUtils.i("IssueDispatcher", "anr, content = ", content.toString());
            String main_trace = content.get("anr_main_stacktrace");
            // Traces of 200 characters or more are cut to their first 200, so a 350-character
            // trace keeps characters 0 to 199; a null trace is saved as an empty string.
            if (!StringUtils.isEmpty(main_trace) && main_trace.length() >= 200){
                main_trace = main_trace.substring(0, 200);
            }
            LogRecordStore.saveAnrStackTrace(AppRuntimeEnv.get().getApplicationContext(), main_trace == null ? "" : main_trace);
            LogRecordStore.saveFunctionModeTag(AppRuntimeEnv.get().getApplicationContext(), FunctionModeTool.getModeTag());
            LogRecordStore.saveMemoryPrint(AppRuntimeEnv.get().getApplicationContext(), DeviceUtils.getMemoryPrint());
        }
    }

    private void handleAnrImmediately(Issue issue){
        Map<String, String> content = issue.getContent();
        if (content != null){
            // One fresh event id ties together the ANR pingback, the pending-resend marker and the
            // saved log record.
            String eventId = PingBackUtils.createEventId();
            String visible_scene = content.get("visible_scene");
            String anr_file_path = content.get("report_file_path");
            String foreground = content.get("is_foreground");
            String main_trace = content.get("anr_main_state");
            ApmReporter.reportAnr(eventId, foreground, main_trace, visible_scene);
            LogUtils.i("IssueDispatcher", "anr immediately, eventID=", eventId," content = "+ content.toString());
            // Stored so that a later ApmReporter.reportPendingAnr finds a non-empty id, clears it
            // and calls Apm.sendANRInfo.
            ApmPreference.getInstance(AppRuntimeEnv.get().getApplicationContext()).putString("anr_event_id", eventId);
            LogRecordStore.saveCrashType(AppRuntimeEnv.get().getApplicationContext(), "ANR");
            LogRecordStore.saveAnrMainState(AppRuntimeEnv.get().getApplicationContext(), main_trace);
            LogRecordStore.saveEventId(AppRuntimeEnv.get().getApplicationContext(), eventId);
            LogRecordStore.saveReportFilePath(AppRuntimeEnv.get().getApplicationContext(), anr_file_path);
            // The stack trace and memory print are blanked here; handleAnr fills them in if the
            // full ANR issue arrives afterwards.
            LogRecordStore.saveAnrStackTrace(AppRuntimeEnv.get().getApplicationContext(), "");
            LogRecordStore.saveFunctionModeTag(AppRuntimeEnv.get().getApplicationContext(), FunctionModeTool.getModeTag());
            LogRecordStore.saveMemoryPrint(AppRuntimeEnv.get().getApplicationContext(), "");
            // Called last, after every record field for this ANR has been saved.
            GetInterfaceTools.getILogRecordProvider().notifySaveLogFile();
        }
    }
}

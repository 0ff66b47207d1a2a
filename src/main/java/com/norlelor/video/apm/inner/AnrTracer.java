/*
 * Detects ANRs through a callback registered with the native ANR monitor at construction, so
 * detection does not depend on onStart and onStop, which do nothing. For each allowed ANR it
 * writes a fixed-name mirror file and a timestamp-named file in the crash cache directory. It then
 * sends an immediate report with the foreground flag, captures the main thread's stack into both
 * files, and sends a second report carrying that trace. The cache directory is resolved lazily, by
 * the background task queued in the constructor or by the first path lookup.
 */
package com.norlelor.video.apm.inner;

import android.content.Context;

import com.norlelor.video.apm.anr.ANRMonitorNative;
import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.reporter.ReportExecutor;
import com.norlelor.video.apm.trace.TraceHandler;
import com.norlelor.video.apm.trace.TracePlugin;
import com.norlelor.video.apm.util.ApmLogger;
import com.norlelor.video.apm.util.CommonInternalUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 基于 ANRMonitorNative 回调检测ANR的 Tracer
 */
public class AnrTracer extends TraceHandler {
    private IssueDetectListener issueListener;
    private volatile String cachePath;

    private Context context;
    private TracePlugin.InitParam initParam;

    private ANRMonitorNative.AnrCallback anrCallback;
    /**
     * Taken at construction and written into the timestamp-named file's basic info.
     */
    private Date startDate = null;

    AnrTracer(final Context ctx, TracePlugin.InitParam param) {
        this.tag = "Apm/ANRTracerV2";
        this.context = ctx;
        startDate = new Date();
        if (param != null) {
            this.initParam = param;
            issueListener = param.issueDetectListener;
        } else {
            this.initParam = new TracePlugin.InitParam();
            issueListener = null;
        }

        anrCallback = new ANRMonitorNative.AnrCallback() {
            @Override
            public void onAnr() {
                // Passes false for the pid-check flag instead of initParam.checkPid.
                if (AnrTracerHelper.checkAnrAllowed(context, false, pid)) {
                    String mirrorPath = createMirrorPath();
                    String qmasPath = getQmasPath();
                    CommonInternalUtils.createFile(qmasPath);
                    if (ApmLogger.enabled) {
                        ApmLogger.debug(tag, "create qmas file end: file path=" + qmasPath);
                    }

                    // The foreground state at the moment of the ANR goes into both reports. The
                    // immediate report is sent before stack collection, whose failures
                    // saveAnrReport catches, so it goes out even if collection fails.
                    boolean isAnrFlag = VisibleScene.getInstance().isForeground();
                    AnrTracerHelper.reportAnrImmediately(issueListener, isAnrFlag, mirrorPath);
                    saveAnrReport(mirrorPath, isAnrFlag, qmasPath);
                }
            }
        };
        ANRMonitorNative.getInstance().registerCallback(anrCallback);
        // Resolves the cache directory on the report executor so it can be ready before the first
        // ANR callback; initCacheDir still resolves it on demand if not.
        ReportExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initCacheDir();
            }
        });
    }


    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }

    /**
     * 保存ANR镜像内容和完整信息
     * @param mirrorPath 镜像地址
     * @param isAnrFlag ANR 标记
     * @param qmasPath 完整信息地址
     */
    private void saveAnrReport(String mirrorPath, boolean isAnrFlag, String qmasPath) {
        try {
            if (ApmLogger.enabled) {
                ApmLogger.debug(this.tag, "collect anr info start");
            }
            MainThreadInfo info = AnrTracerHelper.getMainThreadInfo(context.getPackageName());

            // The same formatted text is appended to the mirror file after its basic info and
            // saved to the timestamp-named file after the JSON basic info, so both carry the same
            // stack.
            String traceInfo = info.format();
            if (ApmLogger.enabled) {
                ApmLogger.debug(this.tag, "collect trace info end");
            }
            AnrTracerHelper.appendStackToFile(traceInfo, mirrorPath);
            ApmLogger.debug(tag, "save to mirror file end: path=" + mirrorPath);

            JSONObject basicInfo = new JSONObject();
            AnrTracerHelper.buildReportContent(basicInfo, startDate, context);
            AnrTracerHelper.saveTombstone(qmasPath, basicInfo);
            ApmLogger.debug(tag, "save to qmas file [basic info] end: path=" + qmasPath);
            AnrTracerHelper.saveStackToFile(traceInfo, qmasPath);
            ApmLogger.debug(tag, "save to qmas file end");

            // The time recorded is when the report is built, which comes after collection, not
            // when the ANR was detected.
            String time = CommonInternalUtils.formatTimeMillis(System.currentTimeMillis());
            AnrTracerHelper.reportAnrIssueWithTrace(issueListener, time, isAnrFlag, info, mirrorPath);

            if (ApmLogger.enabled) {
                ApmLogger.debug(this.tag, "collect anr info end");
            }
        } catch (Throwable t) {
            ApmLogger.error(this.tag, "collect anr info error", t);
        }
    }

    /**
     * 保存ANR堆栈直接镜像
     * @return 镜像文件路径
     */
    private String createMirrorPath() {
        String mirrorPath = getMirrorPath();
        AnrTracerHelper.saveMirrorBasicInfo(mirrorPath);
        if (ApmLogger.enabled) {
            ApmLogger.debug(this.tag, "create mirror file end: file path=" + mirrorPath);
        }
        return mirrorPath;
    }

    private volatile boolean cacheInited = false;

    private String initCacheDir() {
        if (cacheInited) {
            return cachePath;
        }
        cachePath = CommonInternalUtils.getCrashDirectory(context);
        cacheInited = true;
        return cachePath;
    }

    private String getMirrorPath() {
        // Uses the same fixed name for every ANR, unlike getQmasPath, which builds its name from
        // getFileTimestamp on each call.
        return initCacheDir() + File.separator + "anr_last";
    }

    private String getQmasPath() {
        return initCacheDir() + File.separator + CommonInternalUtils.getFileTimestamp() + ".anr.apm";
    }
}

/*
 * Plugin that owns an ANR tracer and a frame-rate tracer and drives both through the plugin
 * lifecycle. init builds each tracer only when its flag in InitParam is set. start and stop switch
 * the plugin's supported state and then start or stop the existing tracers on the main thread.
 * report asks the frame tracer for a check, but only while the plugin is supported. init has to
 * run before start, because start acts only on tracers that already exist.
 */
package com.norlelor.video.apm.trace;

import android.content.Context;
import android.os.Looper;

import com.norlelor.video.apm.base.IInitParam;
import com.norlelor.video.apm.base.Plugin;
import com.norlelor.video.apm.base.PluginListener;
import com.norlelor.video.apm.inner.AnrCheckTracer;
import com.norlelor.video.apm.inner.AnrTracerHelper;
import com.norlelor.video.apm.inner.FrameTracer;
import com.norlelor.video.apm.inner.SimpleFrameTracer;
import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.util.ApmLogger;
import com.norlelor.video.apm.util.MainThreadHandler;

/**
 * ANR信息采集插件
 */
public class TracePlugin extends Plugin {
    private static final String TAG = "Apm/TracePlugin";

    private InitParam initParam;             // 初始化参数
    private TraceHandler tracer; // 线程采集类
    private AnrCheckTracer traceController; // 帧率采集控制类


    public TracePlugin(InitParam initParam) {
        // A null argument is replaced by defaults, so initParam is never null afterwards and the
        // null check in init always passes.
        if (initParam == null) {
            initParam = new InitParam();
        }
        this.initParam = initParam;
    }

    @Override
    public void destroy() {
        super.destroy();
        ApmLogger.debug(TAG, "destroy!");
    }

    @Override
    public String getTag() {
        return "Trace";
    }

    @Override
    public void init(Context context, PluginListener listener) {
        super.init(context, listener);
        ApmLogger.debug(TAG, "init!");
        if (this.initParam != null) {
            if (this.initParam.enableANRTracer) {
                tracer = AnrTracerHelper.createAnrTracer(context, this.initParam);
            }

            if (this.initParam.enableFrameTracer) {
                // Simple mode, the default, picks SimpleFrameTracer; otherwise FrameTracer is
                // created.
                traceController = this.initParam.frameSimpleMode ? new SimpleFrameTracer(this.initParam) : new FrameTracer(this.initParam);
            }

        }
    }

    public void report() {
        report(false, 0);
    }

    /**
     * Only logs a warning while the plugin is unsupported, which stop sets. Otherwise it passes
     * both arguments unchanged to the frame tracer's onCheck; report() passes false and 0.
     */
    public void report(boolean forceReport, long beginTimeMs) {
        if (!isSupported()) {
            ApmLogger.warn(TAG, "[report] Plugin is unSupported!");
            return;
        }

        if (traceController != null) {
            ApmLogger.debug(TAG, "report");
            traceController.onCheck(forceReport, beginTimeMs);
        }
    }

    @Override
    public void start() {
        super.start();
        ApmLogger.debug(TAG, "start!");

        Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (tracer != null) {
                    tracer.start();
                }
                if (traceController != null) {
                    traceController.start();
                }
            }
        };
        // Support is enabled before the tracers start. When the start is posted, report can
        // already pass its check before the tracers are running.
        enableSupported();

        // Tracers start on the main thread: directly when already on it, otherwise through a post
        // to the main handler, in which case they start only after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runner.run();
        } else {
            ApmLogger.warn(TAG, String.format("start TracePlugin in Thread[%d] but not in mainThread!", Thread.currentThread().getId()));
            MainThreadHandler.getHandler().post(runner);
        }

    }

    @Override
    public void stop() {
        super.stop();
        ApmLogger.debug(TAG, "stop!");

        Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (tracer != null) {
                    tracer.stop();
                }
                if (traceController != null) {
                    traceController.stop();
                }
            }
        };

        // Support is turned off at once, so report stops reaching the frame tracer even while the
        // tracers' stop is still waiting on the main thread.
        unSupported();

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runner.run();
        } else {
            ApmLogger.warn(TAG, String.format("stop TracePlugin in Thread[%d] but not in mainThread!", Thread.currentThread().getId()));
            MainThreadHandler.getHandler().post(runner);
        }

    }

    /**
     * Configuration read by TracePlugin and handed to the tracers it creates. Setters return this
     * so calls can be chained, and the two time setters clamp their input to at least 100 ms.
     */
    public static class InitParam implements IInitParam {
        public boolean enableANRTracerGreater21 = true;
        /**
         * These private flags are read directly by the enclosing TracePlugin in init.
         */
        private boolean enableFrameTracer = true; // 是否启用帧率采集
        private boolean enableANRTracer = true; // 是否启用ANR采集

        private long timeSliceMs = 10000; // 时间采样周期，默认10秒
        private boolean frameSimpleMode = true; // 帧率检测模式, true: 简化模式
        public long frozenTimeMsThreshold = 700; // 慢帧的判定阈值，默认700毫秒
        public IssueDetectListener issueDetectListener;
        public boolean checkPid = false;

        public long getTimeSliceMs() {
            return timeSliceMs;
        }

        public InitParam setCheckPid(boolean checkPid) {
            ApmLogger.info(TAG, "setCheckPid(" + checkPid + ")");
            this.checkPid = checkPid;
            return this;
        }
        public InitParam setEnableANRTracer(boolean enableANRTracer) {
            this.enableANRTracer = enableANRTracer;
            ApmLogger.info(TAG, "enableANRTracer(" + enableANRTracer + ")");
            return this;
        }

        public InitParam setEnableANRTracerGreater21(boolean enableANRTracerGreater21) {
            this.enableANRTracerGreater21 = enableANRTracerGreater21;
            ApmLogger.info(TAG, "setEnableANRTracerGreater21(" + enableANRTracerGreater21 + ")");
            return this;
        }

        public InitParam setEnableFrameTracer(boolean enableFrameTracer) {
            this.enableFrameTracer = enableFrameTracer;
            ApmLogger.info(TAG, "enableFrameTracer(" + enableFrameTracer + ")");
            return this;
        }

        public InitParam setFrameFrozenTimeMsThreshold(long frozenTimeMsThreshold) {
            ApmLogger.info(TAG, "setFrameFrozenTimeMsThreshold(" + frozenTimeMsThreshold + ")");
            // Values of 100 or less become 100. For example, 50 gives 100 and 700 stays 700.
            this.frozenTimeMsThreshold = frozenTimeMsThreshold > 100 ? frozenTimeMsThreshold : 100;
            return this;
        }

        public InitParam setFrameSimpleMode(boolean frameSimpleMode) {
            ApmLogger.info(TAG, "setFrameSimpleMode(" + frameSimpleMode + ")");
            this.frameSimpleMode = frameSimpleMode;
            return this;
        }

        public InitParam setFrameTimeSliceMs(long timeSliceMs) {
            ApmLogger.info(TAG, "setFrameTimeSliceMs(" + timeSliceMs + ")");
            // Same lower bound of 100 ms. For example, 0 or a negative value gives 100.
            this.timeSliceMs = timeSliceMs > 100 ? timeSliceMs : 100;
            return this;
        }

        public InitParam setIssueDetectListener(IssueDetectListener listener) {
            this.issueDetectListener = listener;
            return this;
        }
    }
}

/*
 * Base for tracers that turns start and stop into one-shot toggles. The volatile started flag
 * makes a repeated start or stop log a warning and return, so a subclass's onStart and onStop run
 * only on a real state change.
 */
package com.norlelor.video.apm.trace;

import com.norlelor.video.apm.inner.TracerBase;
import com.norlelor.video.apm.util.ApmLogger;

/**
 * 线程Trace抽象类
 */
public abstract class TraceHandler extends TracerBase implements Tracer {
    protected String tag = "Apm/BaseTracer";
    /**
     * Process id captured when the tracer object is created.
     */
    protected int pid = android.os.Process.myPid();

    private volatile boolean started;

    protected TraceHandler() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    @Override
    public final void start() {
        if (started) {
            ApmLogger.warn(tag, "already start and return");
            return;
        }

        started = true;
        onStart();
    }

    @Override
    public final void stop() {
        if (!started) {
            ApmLogger.warn(this.tag, "already stop and return");
            return;
        }

        started = false;
        onStop();
    }
}

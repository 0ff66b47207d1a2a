/*
 * Holds fields that describe the main thread and renders them as a text block in the style of an
 * ANR trace.
 */
package com.norlelor.video.apm.inner;

import android.os.Looper;

public class MainThreadInfo {
    public String cmdLine;
    public String stackTrace;
    public String threadName;

    public long tid;
    public int priority;
    public String traces;
    public String state;

    public String getTraces() {
        return traces;
    }

    /**
     * Produces a blank line, the command line, a blank line, a quoted "main" header with priority,
     * tid and thread name, then the stack and a newline; traces and state are left out.
     */
    public String format() {
        Thread thread = Looper.getMainLooper().getThread();
        return "\nCmd line: " + cmdLine + "\n\n" +
                "\"main\" prio=" + priority
                + " tid=" + tid + " " + threadName + "\n"
                + stackTrace + "\n";
    }

    @Override
    public String toString() {
        return format();
    }
}

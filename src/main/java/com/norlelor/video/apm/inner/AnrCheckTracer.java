/*
 * Declares a tracer contract that receives each ANR check result and its start time.
 */
package com.norlelor.video.apm.inner;

import com.norlelor.video.apm.trace.TraceHandler;

public abstract class AnrCheckTracer extends TraceHandler {

    public abstract void onCheck(boolean isANR, long startTime);

}

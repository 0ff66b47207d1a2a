/*
 * Contract for a tracer that can be started and stopped.
 */
package com.norlelor.video.apm.trace;

/**
 * 线程Trace接口
 */
public interface Tracer {

    public void start();

    public void stop();
}

package com.norlelor.video.apm.inner;

/**
 * Root of the APM tracers.
 */
public abstract class TracerBase {
}

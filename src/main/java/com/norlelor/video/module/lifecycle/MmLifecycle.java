/*
 * Integer codes for module lifecycle states, with NONE as zero and the other four as distinct
 * non-zero codes.
 */
package com.norlelor.video.module.lifecycle;

public interface MmLifecycle {
    public static final int ERROR = 2;
    public static final int LOADED = 18;
    public static final int NONE = 0;
    public static final int REGISTERED = 34;
    public static final int UNREGISTERED = 50;
}

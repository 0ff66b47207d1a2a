/*
 * Holds only a disabled debug flag and a log tag for lifecycle dispatching.
 */
package com.norlelor.video.module.lifecycle;

public class MmLifecycleDispatcher {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/MmLifecycleDispatcher";
}

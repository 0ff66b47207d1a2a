/*
 * Shared logging constants: the debug switch is off, and tags carry the "MMV2/" prefix.
 */
package com.norlelor.video.module.logging;

import android.support.annotation.Keep;

@Keep
public interface LogConstants {
    public static final boolean DEBUG = false;
    public static final String LOG_PREFIX = "MMV2/";
}

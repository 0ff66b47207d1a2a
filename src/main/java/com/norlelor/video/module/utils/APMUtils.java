/*
 * Static relay for business exceptions to a monitor installed through setMonitor; until one is
 * set, reportBizException drops the report without any output.
 */
package com.norlelor.video.module.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public final class APMUtils {

    private static IMonitor sMonitor;

    private APMUtils() {

    }

    public static void reportBizException(final Throwable e, final String msg) {
        if (sMonitor != null) {
            sMonitor.reportBizException(e, msg);
        }
    }

    /**
     * Replaces any earlier monitor, so the last call wins.
     */
    public static void setMonitor(@NonNull final IMonitor monitor) {
        sMonitor = monitor;
    }

    @Keep
    public interface IMonitor {

        void reportBizException(Throwable e, String msg);

    }
}

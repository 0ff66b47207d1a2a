/*
 * Checks for one specific error code and logs concurrency toggles; the constructor ignores its
 * context, and setConcurrent only writes a debug log.
 */
package com.norlelor.video.app.albumdetail.utils;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;

public class ConcurrentUtils {
    public ConcurrentUtils(Context context) {
    }

    public static boolean isTargetCode(String errorCode) {
        return errorCode != null && errorCode.equals("Q00501");
    }

    public void setConcurrent(boolean b) {
        LogUtils.d("PlayerConcurrent", "setConcurrent " + b);
    }
}

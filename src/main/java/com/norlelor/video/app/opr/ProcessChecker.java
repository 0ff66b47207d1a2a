/*
 * Tells whether the code is running in the app's main process by comparing the current process
 * name with the package name.
 */
package com.norlelor.video.app.opr;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.basecore.utils.ProcessHelper;

public class ProcessChecker {
    /**
     * Caches only a true result; a false result is recomputed on the next call.
     */
    private static boolean mainProcess = false;

    public static boolean isMainProcess(Context ctx) {
        if (mainProcess) {
            return true;
        } else if (ctx == null) {
            return false;
        } else {
            if (TextUtils.equals(ProcessHelper.getCurrentProcessName(ctx), ctx.getPackageName())) {
                mainProcess = true;
            } else {
                mainProcess = false;
            }

            return mainProcess;
        }
    }

    public static boolean isCurrentProcessMain(Context ctx) {
        return isMainProcess(ctx);
    }
}

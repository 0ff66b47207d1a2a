package com.norlelor.video.lib.share.screensaver;

import android.app.ActivityManager;
import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.util.List;

/**
 * Screen saver checks of the host: whether the app went to the background, and leaving the screen
 * saver of the launcher (home) version.
 */
public class ScreenSaverHelper {

    /** True when no process of the app is in the foreground. */
    public static boolean isBackground() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** Leaves the screen saver shown by the launcher version. */
    public static void exit(Context context) {
        ScreenSaverController.get().hideScreenSaver();
    }
}

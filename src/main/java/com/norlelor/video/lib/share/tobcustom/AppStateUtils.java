/*
 * Decides whether the app is out of the user's view by combining two ActivityManager queries: the
 * package of the top activity in the foremost running task, and the importance of this app's
 * running processes.
 */
package com.norlelor.video.lib.share.tobcustom;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class AppStateUtils {

    /**
     * Returns true when the app's task is not on top or its processes are not in the foreground.
     */
    public static boolean isAppInactive(Context context) {
        // Either check alone is enough: if the top task belongs to this app but its process is not
        // IMPORTANCE_FOREGROUND, the result is !true || true, which is true.
        return !isTopActivityOfApp(context) || isInBackground(context);
    }

    private static boolean isInBackground(Context context) {
        // Starts true and is ANDed once per matching process, so a single foreground process makes
        // the result false; if no process name contains the package name, it stays true.
        boolean isBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On some Android versions this can return null, which is treated like no matching process.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return isBackground;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
            // Uses a substring match, so processes named as the package plus a suffix, such as
            // separate ":name" processes, are checked too.
            if (processInfo.processName.contains(context.getPackageName())) {
                Log.i("ToBCustomUtils", "此appimportace =" + processInfo.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  //后台运行
                    Log.i("ToBCustomUtils", "处于后台" + processInfo.processName);
                    isBackground &= true;
                } else {   //处于前台用户页面
                    Log.i("ToBCustomUtils", "处于前台" + processInfo.processName);
                    isBackground &= false;
                }
            }
        }
        Log.d("ToBCustomUtils", "isbackground = " + isBackground);
        return isBackground;
    }

    private static boolean isTopActivityOfApp(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isTop = false;

        // Asks for at most one task, the most recent, and checks its top activity; an empty list
        // leaves isTop false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list.size() > 0) {
            ComponentName cn = list.get(0).topActivity;
            Log.d("ToBCustomUtils", "isTopActivity = " + cn.getClassName() + " pkgName=," + cn.getPackageName());
            isTop = cn.getPackageName().contains(context.getPackageName());
        }

        Log.d("ToBCustomUtils", "isTop = " + isTop);
        return isTop;
    }
}

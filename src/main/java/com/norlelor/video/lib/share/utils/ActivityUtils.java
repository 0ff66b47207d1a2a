/*
 * Static helpers for argument null checks, finding the package that appears to be in front, and
 * swapping a fragment into a container. replaceFragment uses checkNotNull to reject null arguments
 * before starting a transaction.
 */
package com.norlelor.video.lib.share.utils;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * [Activity相关工具函数集合]<BR>
 */
public class ActivityUtils {
    /**
     * [检查]
     * 
     * @param <T>
     * @param reference
     * @return
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        // Returning the argument lets the check sit inline in an expression.
        return reference;
    }

    /**
     * [检查]
     * 
     * @param <T>
     * @param reference
     * @param errorMessage
     * @return
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * [获得当前栈顶的包名]
     * 
     * @param context
     * @return
     */
    public static String getTopPackageName(Context context) {
        String topPackageName = "";

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Before Lollipop the top activity of the newest task is read. Later versions take the
        // first running process that lists exactly one package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            // 取当前栈顶的包名
            topPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
        } else {
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo running : list) {
                // Processes that host more than one package are skipped; if none qualifies, the
                // empty string is returned.
                if (running.pkgList.length == 1) {
                    topPackageName = running.pkgList[0];
                    break;
                }
            }
        }

        return topPackageName;
    }

    public static void replaceFragment(FragmentManager fragmentManager,
            Fragment fragment,
            int frameId) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        // Lets the commit go ahead even after the activity has saved its state, at the cost of
        // losing the change if that state is restored.
        transaction.commitAllowingStateLoss();
    }
}

/*
 * Looks up the current process's name and checks whether a named process is running, both through
 * ActivityManager's running-process list. getCurrentProcessName matches that list against
 * Process.myPid() and, if that finds nothing or throws, reads /proc/<pid>/cmdline, returning
 * "unknown_process_name" when the file gives no name either.
 */
package com.norlelor.video.module.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public final class ProcessUtils {

    private static final String UNKNOWN_PROCESS_NAME = "unknown_process_name";

    @SuppressLint({"WrongConstant", "DefaultLocale"})
    public static String getCurrentProcessName(final Context context) {
        // 获取当前进程的pid
        int currentPid = Process.myPid();

        // 1. 尝试使用 ActivityManager
        try {
            // Any exception here, including one from a null context, is swallowed so the /proc
            // fallback still runs; a null list or no matching pid falls through the same way.
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (manager != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
                if (processInfoList != null) {
                    for (ActivityManager.RunningAppProcessInfo item : processInfoList) {
                        if (item.pid == currentPid) {
                            return item.processName;
                        }
                    }
                }
            }
        } catch (Exception ignore) {

        }

        // 2. 尝试从 cmdline 获取
        String cmdLineProcessName = null;

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(String.format("/proc/%d/cmdline", Process.myPid()));
            bufferedReader = new BufferedReader(fileReader);
            // cmdline holds the name followed by NUL bytes and no newline, so readLine returns it
            // all and trim() strips the NULs, e.g. "com.app:remote\0" becomes "com.app:remote"; an
            // empty file makes readLine return null and the NullPointerException is caught below.
            cmdLineProcessName = bufferedReader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                silentlyCloseCloseable(bufferedReader);
            }
            if (fileReader != null) {
                silentlyCloseCloseable(fileReader);
            }
        }
        return TextUtils.isEmpty(cmdLineProcessName) ? UNKNOWN_PROCESS_NAME : cmdLineProcessName;
    }

    @SuppressLint("WrongConstant")
    public static boolean isProcessAlive(final Context context, final String processName) {
        if (context == null)
            return false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo item : processInfoList) {
                    if (TextUtils.equals(item.processName, processName))
                        return true;
                }
            }
        }
        return false;
    }

    private static void silentlyCloseCloseable(Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
}

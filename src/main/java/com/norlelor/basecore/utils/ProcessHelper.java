package com.norlelor.basecore.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Which process this is (the host, named after the package, or a remote plugin process
 * "package:pluginN"), and killing processes by name.
 */
public class ProcessHelper {
    private static final String REMOTE_PLUGIN_SUFFIX = ":plugin";
    private static String sCurrentProcessName;

    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }
        String name = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = processNameOf(context, Process.myPid());
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        sCurrentProcessName = name;
        return name;
    }

    public static boolean isHostProcess(Context context) {
        return context != null && TextUtils.equals(getCurrentProcessName(context), context.getPackageName());
    }

    public static boolean isHostProcess() {
        return isHostProcess(PluginEnv.getApplication());
    }

    public static boolean isRemotePluginProcess() {
        String name = getCurrentProcessName(PluginEnv.getApplication());
        return name != null && name.contains(REMOTE_PLUGIN_SUFFIX);
    }

    public static void killMyself(Context context) {
        Process.killProcess(Process.myPid());
    }

    /** Kills each running process of this app that has the given name. */
    public static void killProcess(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (TextUtils.equals(info.processName, processName)) {
                Process.killProcess(info.pid);
            }
        }
    }

    private static String processNameOf(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}

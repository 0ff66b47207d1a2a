package com.norlelor.video.nativeprocess;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * A guard process started with the system's app_process (named after the package plus a suffix):
 * its main restarts the service (setServiceClassName) of the package (setPackageName) whenever the
 * app's process was killed, checking every few seconds. Where no app_process exists there is
 * nothing to start.
 */
public abstract class NativeProcess {
    private static final String TAG = "NativeProcess";
    private static final String APP_PROCESS = "/system/bin/app_process";
    private static final long CHECK_INTERVAL_MS = 5000;
    private static String sPackageName;
    private static String sServiceClassName;
    private static boolean sCreated;

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    public static void setServiceClassName(String serviceClassName) {
        sServiceClassName = serviceClassName;
    }

    public static synchronized boolean shouldCreate() {
        return !sCreated && new File(APP_PROCESS).exists();
    }

    /** Starts the guard process of the given class; it keeps the service of the package running. */
    public static synchronized void create(Context context, Class<? extends NativeProcess> processClass, String nameSuffix) {
        String[] command = {APP_PROCESS, "-Djava.class.path=" + context.getApplicationInfo().sourceDir,
                "/system/bin", "--nice-name=" + sPackageName + nameSuffix, processClass.getName(),
                sPackageName, sServiceClassName};
        try {
            Runtime.getRuntime().exec(command);
            sCreated = true;
        } catch (Exception e) {
            Log.w(TAG, "create failed", e);
        }
    }

    /** The guard's loop: args are the package and the service class to keep running. */
    public static void main(String[] args) throws Exception {
        String component = args[0] + "/" + args[1];
        while (true) {
            Process ps = Runtime.getRuntime().exec(new String[]{"pidof", args[0]});
            if (ps.waitFor() != 0) {
                Runtime.getRuntime().exec(new String[]{"am", "startservice", "-n", component}).waitFor();
            }
            Thread.sleep(CHECK_INTERVAL_MS);
        }
    }
}

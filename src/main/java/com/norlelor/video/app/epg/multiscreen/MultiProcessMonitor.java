/*
 * Watches the separate ".multiscreen" process and decides when it may be restarted.
 * startMonitoring polls that process's pid. When the pid changes or vanishes, it turns the
 * multiprocess flag off, stores a server timestamp, stops the service, posts a pingback and tells
 * the callback to skip. checkRetry later compares that stored timestamp with the configured
 * interval. Once the interval has passed, and the build does not kill processes on going to the
 * background, it turns the flag back on and asks for a restart. The singleton instance and the
 * preference store keyed by spName are the state shared between the two paths.
 */
package com.norlelor.video.app.epg.multiscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlelor.video.storage.PreferencesFactory;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.PushInitializer;
import com.norlelor.video.lib.share.push.multiscreen.api.IMultiscreenStartApiLocal;
import com.norlelor.video.module.v2.ModuleManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 进程监控者 <br/>
 */
public class MultiProcessMonitor {
    private static String logTag = "MultiProcessMonitor";

    /**
     * Retry interval in milliseconds, from the dynamic config value in minutes times 60000; for
     * example, 30 minutes gives 1,800,000.
     */
    private long intervalMillis;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile MultiProcessMonitor instance;
    private static String spName = "MultiProcessMonitor";
    private static String lastTimeKey = "last_time";

    /**
     * The interval is read only here, so config changes after the singleton exists are not picked
     * up.
     */
    MultiProcessMonitor() {
        intervalMillis = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
                .getMultiProcessRetryInterval() * 60000;
        Log.i(logTag, "interval = " + intervalMillis);
    }

    public static MultiProcessMonitor getInstance() {
        if (instance == null) {
            synchronized (MultiProcessMonitor.class) {
                if (instance == null) {
                    instance = new MultiProcessMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the multiscreen module for its pid. If that gives -1, it scans the running processes
     * for one named ".multiscreen". It returns -1 when neither finds the process or when any step
     * throws.
     */
    private int getServicePid(Context context) {
        int pid = -1;
        try {
            final Object multiscreen = ModuleManager.getModule(IMultiscreenStartApiLocal.class, ".multiscreen");
            pid = ((IMultiscreenStartApiLocal) multiscreen).getPid();
            //V2取不到pid走v1
            if(pid == -1) {
                final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                    if (".multiscreen".equals(procInfo.processName)) {
                        return procInfo.pid;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pid;
    }

    private void recordLastTime() {
        // Server time is used here and in checkRetry, so both sides of the interval comparison
        // come from the same clock.
        long now = DeviceUtils.getServerTimeMillis();
        PreferencesFactory.getStore(spName).putLong(lastTimeKey, now);
    }

    private void reportProcessDied() {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("ec", "multi_process_died")
                .add("pfec", String.valueOf(intervalMillis))
                .add("t", "0")
                .build());
    }

    private void stopMultiScreenService(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.norlelor.video.multiscreen.MultiscreenService");
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    /**
     * 检查当前是否具备重试条件
     */
    public void checkRetry(ProcessMonitorCallback callback) {
        long now = DeviceUtils.getServerTimeMillis();
        // Defaults to 0 when nothing was recorded, so lastTime + interval is small and the time
        // check passes at once.
        long lastTime = PreferencesFactory.getStore(spName).getLong(lastTimeKey, 0);
        Log.i(logTag, "now = " + now + ", lastTime+interval = " + (lastTime + intervalMillis));
        // For example, with lastTime = 1,000,000 and an interval of 1,800,000, a restart is
        // requested only once now exceeds 2,800,000.
        if (lastTime + intervalMillis < now && !Project.getInstance().getBuild().isIntoBackgroundKillProcess()) {
            PushInitializer.setDlnaMultiprocess(true);
            PreferencesFactory.getStore(spName).putInt(lastTimeKey, 0);
            callback.onRestartNeeded();
        } else {
            callback.onSkipped();
        }
    }

    /**
     * 开启轮询检测监控进程从存活到死亡
     */
    public void startMonitoring(final ProcessMonitorCallback callback) {
        // The first tick comes after 60 seconds, then one every 10 seconds until disposed.
        Observable.interval(60, 10, TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {

                    // -1 means no baseline yet; the first tick adopts whatever pid it sees.
                    int lastPid = -1;
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        int currentPid = getServicePid(AppRuntimeEnv.get().getApplicationContext());
                        LogUtils.i(logTag, "lastpid = ", lastPid, ", servicePid = ", currentPid);
                        // If the first pid seen is itself -1, the baseline stays -1 and the check
                        // below fires on this same tick.
                        if (lastPid == -1) {
                            lastPid = currentPid;
                        }
                        // A different pid means the process was replaced since the baseline; -1
                        // means it could not be found.
                        if (lastPid != currentPid || currentPid == -1) {
                            PushInitializer.setDlnaMultiprocess(false);
                            recordLastTime();
                            stopMultiScreenService(AppRuntimeEnv.get().getApplicationContext());
                            reportProcessDied();
                            callback.onSkipped();
                            // Disposing ends the polling, so one monitoring run reports the death
                            // once and calls the callback once.
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An error in the stream is treated like a skip, and polling stops.
                        callback.onSkipped();
                        disposable.dispose();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 进程监控的回调接口
     */
    public interface ProcessMonitorCallback {
        /**
         * Called when no restart should happen, including after a detected death and after a
         * polling error.
         */
        void onSkipped();
        /**
         * Called only from checkRetry, after the flag has been switched back on.
         */
        void onRestartNeeded();
    }
}

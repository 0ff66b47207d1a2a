/*
 * Shuts the app down in two steps. handleExitEvent first registers an exit observer with
 * ProcessKillHelper that asks the plugin center module to kill the plugin process. It then
 * schedules ProcessKillHelper.doRealExit on the main thread 100 ms later. Registration happens
 * before scheduling, so the observer is in place before the delayed exit runs.
 */
package com.norlelor.video.plugincenter.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.callback.CommonCallback;
import com.norlelor.video.module.plugincenter.api.IPluginCenterApi;
import com.norlelor.video.module.v2.ModuleManager;

public class NewTvExitProcessor {
    private static final String TAG = "NewTvExitProcessor";
    private static NewTvExitProcessor exitProcessor;

    private void doExitAction(final Context context) {
        // Posting to the main looper runs the exit on the UI thread whatever thread calls in, and
        // the caller returns without waiting the 100 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ProcessKillHelper.getInstance(context).doRealExit();
            }
        }, 100L);
    }

    public static NewTvExitProcessor getInstance() {
        // Created lazily on first call, with no locking.
        if (exitProcessor == null) {
            exitProcessor = new NewTvExitProcessor();
        }

        return exitProcessor;
    }

    private void initExitObserverList(Context context) {
        ProcessKillHelper.getInstance(context).registerExitObserver(new ProcessKillHelper.IExitObserver() {
            @Override
            public void doExit(Context context) {
                // Looks up the module registered as "plugincenter" and asks it to kill the plugin
                // process; the callback only logs, so its result is never used.
                ModuleManager.getModule("plugincenter", IPluginCenterApi.class).killPluginProcess(context, new CommonCallback<Object>() {
                    @Override
                    public void onCallback(Object result) {
                        PluginDebugLog.log("NewTvExitProcessor", "exit plugin finish: ");
                    }
                });
            }
        });
    }

    public void exitApp(Context context) {
        handleExitEvent(context);
    }

    /**
     * exitApp delegates here, and each call registers a new observer before scheduling the exit.
     */
    public void handleExitEvent(Context context) {
        initExitObserverList(context);
        doExitAction(context);
    }
}

/*
 * Shuts the app down and sets it up at start-up. exitApp releases the log recorder, stops the
 * plugin service and the plugin process, reports and destroys APM, and finishes the activity. It
 * then kills the player process and the current process. exitAppWithoutKill only releases the log
 * recorder and finishes the activity. init starts TileUi asynchronously, clears the held JS config
 * and starts APM. Callers reach one shared instance through getInstance.
 */
package com.norlelor.video.app.epg.home;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.tileui.utils.TileUi;
import com.norlelor.video.apm.base.Apm;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ProcessHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.features.jsconfig.JSConfigDataProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.module.plugincenter.api.IPluginCenterApi;
import com.norlelor.video.module.v2.ModuleManager;

public class ExitAppManager {
    /**
     * The nested holder class is loaded only on the first getInstance call, so the instance is
     * built lazily and the JVM's class initialization ensures a single instance without locking.
     */
    private static class Holder {
        private static ExitAppManager instance = new ExitAppManager();
    }

    public static boolean isHotStartEnabled() {
        return Project.getInstance().getBuild().enableHotStart();
    }

    public static ExitAppManager getInstance() {
        return Holder.instance;
    }

    private void killProcess(Activity activity) {
        LogUtils.d("ExitAppManager", "killProcess()");
        // The player process is found by the package name plus ":player"; a pid above 0 means it
        // is running, so it is killed before the current process.
        String playerProcess = activity.getPackageName() + ":player";
        int pid = ProcessHelper.getInstance().getProcessPid(playerProcess);
        if (pid > 0) {
            ProcessHelper.getInstance().killProcess(pid);
        }
        // The current process is killed last because no code after this call runs.
        ProcessHelper.getInstance().killProcess(android.os.Process.myPid());
    }

    private void clearIjsConfig() {
        JSConfigDataProvider mConfigProvider = GetInterfaceTools.getIJSConfigDataProvider();
        if (mConfigProvider != null) {
            mConfigProvider.setConfig(null);
        }
    }

    private void initTileUi() {
        TileUi.initAsync();
    }

    public void exitApp(Activity activity) {
        LogUtils.d("ExitAppManager", "appCompleteExit()");
        try {
            // A failure while releasing the log recorder is printed and does not stop the rest of
            // the shutdown.
            GetInterfaceTools.getILogRecordProvider().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The service class is looked up by name; if it is absent, the exception is swallowed
            // and shutdown goes on to the plugin process.
            Intent intent = new Intent(activity, Class.forName("com.norlelor.video.plugincenter.sdk.delegate.LocalService"));
            intent.setPackage(activity.getPackageName());
            activity.stopService(intent);
        } catch (ClassNotFoundException e2) {
        }
        ModuleManager.getModule("plugincenter", IPluginCenterApi.class).killPluginProcess(activity, null);
        // Frame info is reported before Apm.destroy, while APM is still running.
        Apm.reportFrameInfo();
        Apm.destroy();
        activity.finish();
        killProcess(activity);
    }

    public void exitAppWithoutKill(Activity activity) {
        LogUtils.d("ExitAppManager", "appCompleteExit()");
        try {
            GetInterfaceTools.getILogRecordProvider().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    public void init() {
        initTileUi();
        clearIjsConfig();
        Apm.start();
    }
}

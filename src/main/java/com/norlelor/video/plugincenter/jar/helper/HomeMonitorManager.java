/*
 * Keeps one process-wide HomeMonitorHelper and turns each home-key press it reports into a debug
 * log line and a PluginPingbackSender call. The first start creates the helper, and later starts
 * only update its start type, so the context from the first call is the one kept. end destroys the
 * helper, and the next start builds a fresh one.
 */
package com.norlelor.video.plugincenter.jar.helper;

import android.content.Context;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;

public class HomeMonitorManager {

    private HomeMonitorHelper mHomeMonitor;
    private static final String TAG = "HomeMonitorManager";

    private HomeMonitorHelper.OnHomePressedListener mHomePressedListener = new HomeMonitorHelper.OnHomePressedListener() {


        @Override
        public void onHomePressed(String startType) {
            PluginDebugLog.runtimeLog(TAG,"onHomePressed");
            PluginPingbackSender.onHomeKeyPressed(startType);
        }
    };


    public static HomeMonitorManager getInstance() {
        return SingletonHandler.sSingleton;
    }

    private static class SingletonHandler {
        private static HomeMonitorManager sSingleton = new HomeMonitorManager();
    }

    public void end() {
        if (mHomeMonitor != null) {
            mHomeMonitor.onDestroy();
            mHomeMonitor = null;
        }
    }

    public void start(Context context, String startType) {

        if (mHomeMonitor == null) {
            mHomeMonitor = new HomeMonitorHelper(mHomePressedListener, context);


        }
        mHomeMonitor.setStartType(startType);

    }

}

/*
 * Process-wide singleton that remembers the current plugin process name and forwards launch and
 * quit requests to PluginManager, passing that name along on launch.
 */
package com.norlelor.video.plugincenter.ipc;

import android.content.Context;
import android.content.Intent;

import com.norlelor.video.plugincenter.sdk.PluginManager;

public class IpcPlugin {

    private String currentPluginProcessName;

    private static class IpcPluginHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that thread-safe.
         */
        private static final IpcPlugin instance = new IpcPlugin();
    }

    public static IpcPlugin getInstance() {
        return IpcPluginHolder.instance;
    }

    private IpcPlugin() { }


    public void handleStartPlugin(Context context, IPCBean ipcBean) {
        Intent intent = ipcBean.intent;
        if (intent != null) {
            // Lets the intent's extras be unparceled with this module's class loader before
            // PluginManager reads them.
            intent.setExtrasClassLoader(IpcPlugin.class.getClassLoader());
            PluginManager.getInstance(context).launchPlugin(context, ipcBean.intent, currentPluginProcessName);
        }
    }

    public void quitProcess(Context context, String processName) {
        PluginManager.getInstance(context).quit(context, processName);
    }

    public void setPluginProcessName(String processName) {
        currentPluginProcessName = processName;
    }
}

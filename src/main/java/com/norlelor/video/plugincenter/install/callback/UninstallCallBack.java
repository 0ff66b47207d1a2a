/*
 * Receives an uninstall result through a binder callback and applies it to one plugin
 * configuration instance on the work thread. After hopping onto the work handler's looper, it
 * attaches the controller as observer. It then sets the instance's state to uninstalled when the
 * result code is 3, and otherwise logs the code and sets it to uninstall-failed.
 */
package com.norlelor.video.plugincenter.install.callback;

import android.os.Looper;
import android.os.RemoteException;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.WorkHandler;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.plugincenter.PluginController;
import com.norlelor.video.plugincenter.install.IUninstallCallBack;

public class UninstallCallBack extends IUninstallCallBack.Stub {
    private static final String TAG = "UninstallCallBack";
    private final PluginConfigurationInstance instance;
    private final PluginController pluginController;
    private final WorkHandler workHandler;

    public UninstallCallBack(PluginConfigurationInstance pluginConfigurationInstance, WorkHandler workHandler, PluginController pluginController) {
        this.instance = pluginConfigurationInstance;
        this.workHandler = workHandler;
        this.pluginController = pluginController;
    }

    @Override
    public void onPackageUninstalled(final PluginLiteInfo pluginLiteInfo, final int resultCode) throws RemoteException {
        // Re-dispatch onto the work thread if called from elsewhere
        if (Looper.myLooper() != this.workHandler.getWorkHandler().getLooper()) {
            // This posts a call to the same method onto the work looper, where the looper check
            // passes and the state update runs.
            this.workHandler.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        UninstallCallBack.this.onPackageUninstalled(pluginLiteInfo, resultCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // The observer is attached before either state change, so it is present for whichever
        // transition follows.
        this.instance.addPluginObserver(this.pluginController);
        // Only result code 3 takes the success branch; any other code, such as 0 or 4, is logged
        // and treated as a failure.
        if (resultCode == 3) {
            this.instance.pluginState.uninstalled();
        } else {
            PluginDebugLog.installFormatLog(TAG, "%s,uninstall fail,code %d", this.instance.packageName, resultCode);
            this.instance.pluginState.uninstallFailed();
        }
    }
}

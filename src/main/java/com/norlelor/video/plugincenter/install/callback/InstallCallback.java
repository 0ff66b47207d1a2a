/*
 * Receives install results through a binder callback and applies them to one plugin configuration
 * instance on the work thread. Both callbacks first hop onto the work handler's looper if needed.
 * They then send a pingback, attach the controller as an observer on the instance, and move the
 * instance's plugin state to installed or install-failed. A null instance makes both callbacks do
 * nothing beyond that thread hop.
 */
package com.norlelor.video.plugincenter.install.callback;

import android.os.Looper;
import android.os.RemoteException;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.WorkHandler;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.plugincenter.PluginController;
import com.norlelor.video.plugincenter.install.IInstallCallBack;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;

public class InstallCallback extends IInstallCallBack.Stub {
    private static final String TAG = "InstallCallback";
    private final PluginConfigurationInstance instance;
    private final PluginController pluginController;
    private final WorkHandler workHandler;

    public InstallCallback(PluginConfigurationInstance pluginConfigurationInstance, WorkHandler workHandler, PluginController pluginController) {
        this.instance = pluginConfigurationInstance;
        this.workHandler = workHandler;
        this.pluginController = pluginController;
    }

    @Override
    public void onPackageInstalled(final PluginLiteInfo pluginLiteInfo) throws RemoteException {
        // Re-dispatch onto the work thread if called from elsewhere
        if (Looper.myLooper() != this.workHandler.getWorkHandler().getLooper()) {
            // Binder calls can arrive on another thread, so this posts a call to the same method
            // onto the work looper. There the looper check passes, so this class only changes the
            // instance's state on that one thread.
            this.workHandler.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A RemoteException from this local call is only printed, because the
                        // original binder call has already returned.
                        InstallCallback.this.onPackageInstalled(pluginLiteInfo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        PluginConfigurationInstance pluginConfigurationInstance = this.instance;
        // With no instance to update, the result is dropped: there is no log, pingback or state
        // change.
        if (pluginConfigurationInstance != null) {
            PluginDebugLog.installFormatLog(TAG, "%s installed, class %s", pluginConfigurationInstance.name, this.instance);
            PluginPingbackSender.installSuccess(pluginLiteInfo.packageName, pluginLiteInfo.pluginVersion);
            // The controller is attached as observer before the state changes below, so it is
            // already in place when the transition happens.
            this.instance.addPluginObserver(this.pluginController);
            // Installed package info is merged into the instance before its state becomes
            // installed.
            this.instance.combine(pluginLiteInfo);
            this.instance.pluginState.installed();
        }
    }

    @Override
    public void onPackageInstallFail(final PluginLiteInfo pluginLiteInfo, final int failReason) throws RemoteException {
        // Re-dispatch onto the work thread if called from elsewhere
        if (Looper.myLooper() != this.workHandler.getWorkHandler().getLooper()) {
            this.workHandler.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        InstallCallback.this.onPackageInstallFail(pluginLiteInfo, failReason);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        PluginConfigurationInstance pluginConfigurationInstance = this.instance;
        if (pluginConfigurationInstance != null) {
            PluginDebugLog.installFormatLog(TAG, "%s install failed, class %s", pluginConfigurationInstance.name, this.instance);
            // The numeric fail reason is sent as a decimal string, so 5 becomes "5".
            PluginPingbackSender.installFailed(pluginLiteInfo.packageName, pluginLiteInfo.pluginVersion, String.valueOf(failReason));
            // Unlike the success path there is no combine here; only the observer is attached and
            // the state is marked failed.
            this.instance.addPluginObserver(this.pluginController);
            this.instance.pluginState.installFailed();
        }
    }
}

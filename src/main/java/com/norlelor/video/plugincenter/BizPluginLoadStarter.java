/*
 * Resolves a plugin by package name and drives it to a loaded state, reporting the outcome through
 * IPluginLoadCallback.onResult. loadPluginByPackageName waits for PluginController to finish
 * initializing, then looks up the plugin's configuration. Depending on its state, it loads the
 * plugin at once, installs it first, waits on the state at level 8, or falls back to a download or
 * a list fetch. Each waiting step registers an observer on the shared PluginController. The
 * observer detaches once it reaches a final state and then continues the chain, so a plugin that
 * gets installed ends in loadPlugin. The failure branches below report false, and a successful
 * load reports true.
 */
package com.norlelor.video.plugincenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.api.IPluginLoadCallback;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.RelyOnPluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.state.DownloadFailedState;
import com.norlelor.video.module.plugincenter.bean.state.InstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.UninstalledState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallingState;
import com.norlelor.video.plugincenter.crash.PluginTracker;
import com.norlelor.video.plugincenter.listener.IPluginElementLoadListener;
import com.norlelor.video.plugincenter.observer.EmptyPluginObserver;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;
import com.norlelor.video.plugincenter.sdk.PluginManager;
import com.norlelor.video.plugincenter.util.PluginConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class BizPluginLoadStarter {

    private static final String TAG = "BizPluginLoadStarter";

    /**
     * Recovery path for a plugin that cannot be launched as it is. When a configuration exists it
     * starts a download; otherwise it refetches the plugin list. Either way it then waits on an
     * observer. On InstalledState the whole chain restarts through invokePluginWithPackage. A
     * download or install failure, a fresh list without the package, or a failed fetch reports
     * false.
     */
    private static void handleException(final Context context, final String packageName, final IPluginLoadCallback loadCallback) {
        PluginConfigurationInstance pciInstance =  PluginController.getInstance().getPluginInstance(packageName);
        PluginDebugLog.runtimeFormatLog(TAG, "pciInstance : %s", pciInstance);
        if (pciInstance != null) {
            PluginPingbackSender.cBizDownloadPlugin(pciInstance.pluginVer, pciInstance.pluginState.stateLevel);
            downloadPlugin(pciInstance);
        } else {
            // With no configuration there is nothing to download, so the pingback gets an empty
            // version and level 0, and the list for this package is requested; onPluginListFetched
            // below handles the answer.
            PluginPingbackSender.cBizDownloadPlugin("", 0);
            PluginController.getInstance().fetchCommonPluginList(packageName);
        }

        PluginController.getInstance().addPluginObserver(new EmptyPluginObserver() {
            @Override
            public void onPluginStateChanged(@NonNull PluginConfigurationInstance plugin) {
                // The observer detaches before re-entering invokePluginWithPackage, so it handles
                // at most one install.
                if (plugin.pluginState instanceof InstalledState) {
                    PluginController.getInstance().removePluginObserver(this);
                    PluginDebugLog.log(TAG, "onPluginStateChanged:InstalledState: " + plugin.pluginState + ", PluginObserver = " + this + ", pkg = " + plugin.packageName);
                    PluginPingbackSender.cBizDownloadInstallPlugin(plugin.pluginVer, plugin.pluginState.stateLevel);
                    invokePluginWithPackage(context, packageName, loadCallback);
                } else if (plugin.pluginState instanceof UninstallingState
                        || plugin.pluginState instanceof UninstallFailedState 
                        || plugin.pluginState instanceof UninstalledState) {
                    // These states are not final for this observer; it stays registered until a
                    // later state arrives.
                    PluginDebugLog.log(TAG, "onPluginStateChanged:State: " + plugin.pluginState + ", PluginObserver = " + this + ", pkg = " + plugin.packageName);
                    //wait
                } else if(plugin.pluginState instanceof InstallFailedState
                        || plugin.pluginState instanceof DownloadFailedState){
                    // A download or install failure ends the wait with a false result.
                    PluginController.getInstance().removePluginObserver(this);
                    PluginDebugLog.log(TAG, "onPluginStateChanged:State: " + plugin.pluginState + ", PluginObserver = " + this + ", pkg = " + plugin.packageName);
                    if (loadCallback != null) {
                        loadCallback.onResult(packageName, false);
                    }
                }
            }

            @Override
            public boolean careAboutStateChange(@NonNull PluginConfigurationInstance plugin) {
                // A plugin without a package name never matches.
                if (TextUtils.isEmpty(plugin.packageName)) {
                    return false;
                } else {
                    // When no configuration was found up front, any instance of the package
                    // counts. Otherwise only an instance whose compareTo against the downloading
                    // one returns 0 counts, so other instances of the same package are ignored.
                    return TextUtils.equals(plugin.packageName, packageName) && (pciInstance == null || pciInstance.compareTo(plugin) == 0);
                }
            }

            @Override
            public void onPluginListFetched(boolean isUseCache, boolean isSuccess, Map<String, CertainPlugin> pluginList) {
                super.onPluginListFetched(isUseCache, isSuccess, pluginList);
                // Cached list results are skipped; only a fresh fetch decides the outcome here.
                if (isUseCache) {
                    return;
                }

                PluginDebugLog.log(TAG, "onPluginListFetched: result: " + isSuccess + ", pluginMap = " + pluginList);
                if (isSuccess) {
                    // If the fresh list contains the package, the observer stays registered and
                    // waits for state changes. If the package is absent, it detaches and reports
                    // false.
                    CertainPlugin targetPlugin = pluginList.get(packageName);
                    if (targetPlugin == null) {
                        PluginController.getInstance().removePluginObserver(this);
                        if (loadCallback != null) {
                            loadCallback.onResult(packageName, false);
                        }
                    }
                } else {
                    // A failed fetch also detaches and reports false.
                    PluginController.getInstance().removePluginObserver(this);
                    if (loadCallback != null) {
                        loadCallback.onResult(packageName, false);
                    }
                }
            }
        });

    }


    /**
     * For a RelyOnPluginConfigurationInstance, it first requests downloads for each dependency in
     * reliedPlugins, using each entry's displayed configuration, then the plugin itself. A null
     * map, entry or value is skipped.
     */
    private static void downloadPlugin(PluginConfigurationInstance pluginConfigurationInstance) {
        if (pluginConfigurationInstance instanceof RelyOnPluginConfigurationInstance) {
            RelyOnPluginConfigurationInstance relyOnPluginConfigurationInstance = (RelyOnPluginConfigurationInstance) pluginConfigurationInstance;
            Map<String, CertainPlugin> reliedPluginList = relyOnPluginConfigurationInstance.reliedPlugins;

            if(reliedPluginList != null){
                for (Map.Entry<String, CertainPlugin> reliedPlugin : reliedPluginList.entrySet()) {
                    if (reliedPlugin != null && reliedPlugin.getValue() != null) {
                        PluginConfigurationInstance reliedConfigurationInstance = reliedPlugin.getValue().getDisplayedPluginConfigurationInstance();
                        forceDownloadPlugin(reliedConfigurationInstance);
                    }
                }
            }
        }
        forceDownloadPlugin(pluginConfigurationInstance);
    }

    /**
     * Asks PluginController to download only when the current state's canDownload allows it. A
     * null instance or null state is ignored.
     */
    private static void forceDownloadPlugin(PluginConfigurationInstance pluginConfigurationInstance) {
        if (pluginConfigurationInstance == null || pluginConfigurationInstance.pluginState == null) {
            return;
        }

        PluginDebugLog.downloadFormatLog(TAG, "forceDownload plugin: %s", pluginConfigurationInstance);
        if (pluginConfigurationInstance.pluginState.canDownload()) {
            PluginController.getInstance().downloadPlugin(pluginConfigurationInstance, "background download");
        }

    }

    /**
     * Confirms the plugin's APK file exists before loading. The path comes from srcApkPath, or,
     * when that is empty, from PluginConfig.getFullSavePluginPath with the package name and
     * version. If no path results or the file is missing, the instance is switched to its
     * install-failed state, false is reported and the method returns false. Callers load only on
     * true.
     */
    private static boolean checkInstalledPlugin(PluginConfigurationInstance pluginConfigurationInstance,
            IPluginLoadCallback loadCallback) {
        String srcApkPath = pluginConfigurationInstance.srcApkPath;

        if (TextUtils.isEmpty(srcApkPath)) {
            srcApkPath = PluginConfig.getFullSavePluginPath(pluginConfigurationInstance.packageName,
                pluginConfigurationInstance.pluginVer);
        }
        if (!TextUtils.isEmpty(srcApkPath)) {
            File srcFile = new File(srcApkPath);
            if (!srcFile.exists()) {
                pluginConfigurationInstance.turnToInstallFailedState();
                if (loadCallback != null) {
                    loadCallback.onResult(pluginConfigurationInstance.packageName, false);
                }
                return false;
            } else {
                return true;
            }
        } else {
            pluginConfigurationInstance.turnToInstallFailedState();
            if (loadCallback != null) {
                loadCallback.onResult(pluginConfigurationInstance.packageName, false);
            }
            return false;
        }
    }

    /**
     * Hands the actual load to PluginManager. The listener's result becomes the callback result
     * plus launch pingbacks. The name reported is the one the listener passes back, which shadows
     * the parameter.
     */
    private static void loadPlugin(final Context context, final String packageName, final IPluginLoadCallback loadCallback){
        PluginPingbackSender.launchStart(packageName);
        PluginManager.getInstance(context).loadPluginByPackage(context,packageName, new IPluginElementLoadListener<Boolean>() {
            @Override
            public void onFail(int i, String packageName) {
                PluginDebugLog.runtimeFormatLog(TAG, "%s loadPlugin fail errorType %s", packageName, i);
                if (loadCallback != null) {
                    loadCallback.onResult(packageName, false);
                }
                PluginPingbackSender.launchFailed(packageName, String.valueOf(i));
                PluginTracker.sendPluginLoadErrorLog();
            }

            @Override
            public void onSuccess(Boolean aBoolean, String packageName) {
                PluginDebugLog.runtimeFormatLog(TAG, "%s loadPlugin success ", packageName);
                if (loadCallback != null) {
                    loadCallback.onResult(packageName, true);
                }
                PluginPingbackSender.launchSuccess(packageName);
            }
        });
    }

    /**
     * Lookups need an initialized PluginController. If it is not initialized, a receiver for the
     * "plugin_center_module_init_over" broadcast is registered and init is started, and the lookup
     * continues when that broadcast arrives.
     */
    private static void invokePluginWithPackage(final Context context, final String packageName,
            final IPluginLoadCallback loadCallback){
        if (PluginController.getInstance().hasInitialized()) {
            invokePluginInternalWithPackageName(context, packageName, loadCallback);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction("plugin_center_module_init_over");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistering first makes the receiver run only once, even if the broadcast
                    // is sent again.
                    context.unregisterReceiver(this);
                    invokePluginInternalWithPackageName(context, packageName, loadCallback);
                }
            }, filter);
            // Init starts only after the receiver is registered, so a broadcast sent during this
            // call still reaches it.
            PluginController.getInstance().init(context);
        }
    }

    /**
     * Picks the next step from the configuration's state, checked in this order: launchable leads
     * to the file check and then the load; installable leads to an install; state level 8 leads to
     * a wait in UninstallObserver; anything else goes to handleException. A missing configuration,
     * or one failing isSupportMinVersion, also goes to handleException.
     */
    private static void invokePluginInternalWithPackageName(Context context, String packageName,
        IPluginLoadCallback callback) {
        PluginConfigurationInstance pci = PluginController.getInstance()
                .getPluginConfigurationInstance(packageName);

        PluginDebugLog.runtimeLog(TAG, "invokePluginInternalWithPackageName: pci -> " + pci);
        if (pci == null) {
            PluginDebugLog.runtimeFormatLog(TAG, "launch plugin but plugin not in list");
            handleException(context, packageName, callback);
        } else if (pci.isSupportMinVersion()) {
            PluginPingbackSender.cBizInvokePlugin(pci.pluginVer, pci.pluginState.stateLevel);
            if (pci.pluginState.canLaunch()) {
                PluginDebugLog.runtimeFormatLog(TAG, "plugin can launch");

                if (checkInstalledPlugin(pci, callback)) {
                    loadPlugin(context, packageName, callback);
                }
            } else if (pci.pluginState.canInstall()) {
                PluginDebugLog.runtimeFormatLog(TAG, "plugin can install");
                installPlugin(context, packageName, pci, callback);
            } else if (pci.pluginState.stateLevel == 8) {
                PluginDebugLog.runtimeFormatLog(TAG, "plugin uninstalling");
                PluginController.getInstance()
                        .addPluginObserver(new UninstallObserver(context, packageName, callback, pci));
            } else {
                PluginDebugLog.runtimeFormatLog(TAG, "launch plugin %s, but not install", packageName);
                handleException(context, packageName, callback);
            }
        } else {
            PluginDebugLog.runtimeFormatLog(TAG, "Plugin %s is not support min version", packageName);
            handleException(context, packageName, callback);
        }
    }

    /**
     * Installs the plugin and then loads it. The observer is added before installPlugin is called,
     * so a state change notified during that call is still seen. It listens only to an instance
     * whose compareTo against pci returns 0. Once the plugin can launch, the observer detaches,
     * rechecks the APK and loads. InstallFailedState detaches it and reports false, and other
     * states keep it waiting.
     */
    private static void installPlugin(final Context context, final String packageName, final PluginConfigurationInstance pci,
            final IPluginLoadCallback loadCallback){
        PluginDebugLog.runtimeFormatLog(TAG, "installPlugin: Plugin install %s.", packageName);
        PluginPingbackSender.cBizInstallStart(pci.pluginVer, pci.pluginState.stateLevel);
        PluginController.getInstance().addPluginObserver(new EmptyPluginObserver() {

            @Override
            public boolean careAboutStateChange(@NonNull PluginConfigurationInstance plugin) {
                return pci.packageName.equals(plugin.packageName) && (pci.compareTo(plugin) == 0);
            }

            @Override
            public void onPluginStateChanged(@NonNull PluginConfigurationInstance plugin) {
                if (plugin.pluginState.canLaunch()) {
                    PluginController.getInstance().removePluginObserver(this);

                    PluginPingbackSender.cBizCanLaunch(plugin.pluginVer);

                    // The file check uses the captured pci, not the notified instance.
                    if (checkInstalledPlugin(pci, loadCallback)) {
                        loadPlugin(context, packageName, loadCallback);
                    }
                } else if (plugin.pluginState instanceof InstallFailedState) {
                    PluginController.getInstance().removePluginObserver(this);
                    if (loadCallback != null) {
                        loadCallback.onResult(packageName, false);
                    }
                }
            }
        });
        PluginController.getInstance().installPlugin(pci);
    }

    /**
     * Waits for an instance at state level 8 to move on, holding the context only weakly. If the
     * plugin becomes downloadable, the chain restarts through handleException; if it becomes
     * installable, it is installed. Either way the observer then detaches, and other states keep
     * it registered.
     */
    private static class UninstallObserver extends EmptyPluginObserver {

        private final WeakReference<Context> ref;
        private final String packageName;
        private final IPluginLoadCallback loadCallback;
        private final PluginConfigurationInstance pci;

        public UninstallObserver(Context context, String packageName, IPluginLoadCallback loadCallback,
                PluginConfigurationInstance pci) {
            this.ref = new WeakReference<>(context);
            this.packageName = packageName;
            this.loadCallback = loadCallback;
            this.pci = pci;
        }

        @Override
        public void onPluginStateChanged(@NonNull PluginConfigurationInstance plugin) {
            // If the context has been collected, the observer detaches without reporting any
            // result to the callback.
            Context context = ref.get();
            if (context == null) {
                PluginController.getInstance()
                        .removePluginObserver(this);
                return;
            }
            if (plugin.pluginState.canDownload()) {
                handleException(context, packageName, loadCallback);
                PluginController.getInstance().removePluginObserver(this);
            } else if (plugin.pluginState.canInstall()) {
                PluginDebugLog.runtimeFormatLog(TAG, "plugin uninstalling, install");
                installPlugin(context, packageName, pci,
                    loadCallback);
                PluginController.getInstance().removePluginObserver(this);
            }
        }
    }

    /**
     * Public entry point. An empty package name returns at once without calling the callback;
     * otherwise a start pingback is sent and the chain begins.
     */
    public static void loadPluginByPackageName(final Context context, final String packageName, final IPluginLoadCallback loadCallback) {
        PluginDebugLog.runtimeLog(TAG, "invokePluginWithPackage packageName -> " + packageName);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        PluginPingbackSender.startPlugin(packageName);

        invokePluginWithPackage(context, packageName, loadCallback);
    }
}

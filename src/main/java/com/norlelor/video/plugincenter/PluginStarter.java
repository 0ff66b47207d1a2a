/*
 * Starts a plugin from a package name, a scheme string or a prepared Intent, and every public
 * entry point ends in invokePlugin with an Intent carrying the "packageName" and
 * "plugin_intent_jump_extra" extras. Nothing is decided until the plugin controller is
 * initialized; if it is not yet, the request waits for the "plugin_center_module_init_over"
 * broadcast. The plugin's configuration then picks the path: launch now when its state allows and
 * the APK file exists, install first and launch from a state observer, or pass the failure to the
 * shared static Interceptor. Pingback tracking records which branch each request took.
 */
package com.norlelor.video.plugincenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.module.plugincenter.api.StartPluginCallback;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.state.InstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;
import com.norlelor.video.plugincenter.callback.PingbackStartPluginCallback;
import com.norlelor.video.plugincenter.ipc.IPCBean;
import com.norlelor.video.plugincenter.ipc.IPCPluginNative;
import com.norlelor.video.plugincenter.observer.EmptyPluginObserver;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;
import com.norlelor.video.plugincenter.util.PluginConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PluginStarter {
    private static final String TAG = "PluginStarter";
    /**
     * Shared by every call: launchPlugin lets it veto a start and handleException forwards
     * failures to it, and both check for null, so a null interceptor turns both hooks off.
     */
    private static Interceptor sInterceptor = new PluginStarterInterceptorImpl();

    /**
     * Prefers the configuration's srcApkPath and falls back to the save path built from package
     * name and version. Returns true only when that path is non-empty and the file exists;
     * otherwise the configuration is moved to its install-failed state and the callback, if any,
     * gets a phase-2 error with a user-facing message.
     */
    private static boolean checkInstalledPlugin(PluginConfigurationInstance pluginConfigurationInstance,
                                                StartPluginCallback callback) {
        String pluginPath = pluginConfigurationInstance.srcApkPath;
        if (TextUtils.isEmpty(pluginPath)) {
            pluginPath = PluginConfig.getFullSavePluginPath(pluginConfigurationInstance.packageName,
                pluginConfigurationInstance.pluginVer);
        }
        if (!TextUtils.isEmpty(pluginPath) && new File(pluginPath).exists()) {
            return true;
        }
        pluginConfigurationInstance.turnToInstallFailedState();
        if (callback != null) {
            callback.onPhases2Error("插件加载失败，请稍后重试~");
        }
        return false;
    }

    /**
     * A null componentClass leaves the Intent without an explicit component, so the package is
     * later read from the "packageName" extra. Map entries are copied after the fixed extras, so a
     * map key "packageName" or "plugin_intent_jump_extra" overrides them.
     */
    public static void goToPlugin(Context context, String pluginPkgName, String componentClass,
                                  String jumpExtra, Map<String, String> extraParams,
                                  StartPluginCallback callback) {
        // Bad arguments are only logged and tracked; the callback is not told.
        if (context == null || TextUtils.isEmpty(pluginPkgName)) {
            PluginDebugLog.log(TAG, "pluginPkgName:" + pluginPkgName + " just return");
            PluginPingbackSender.track(pluginPkgName, "start", "arguments_invalid");
            return;
        }
        Intent intent = new Intent();
        if (componentClass != null) {
            intent.setComponent(new ComponentName(pluginPkgName, componentClass));
        }
        intent.putExtra("packageName", pluginPkgName);
        intent.putExtra("plugin_intent_jump_extra", jumpExtra);
        if (extraParams != null && extraParams.size() > 0) {
            PluginDebugLog.log(TAG, "extraParams: " + extraParams.toString());
            Iterator<Map.Entry<String, String>> iterator = extraParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                intent.putExtra(next.getKey(), next.getValue());
            }
        }
        PluginDebugLog.log(TAG, "goToPlugin intent:" + intent);
        invokePlugin(context, intent, callback);
    }

    /**
     * Same as goToPlugin but without a component or callback; the Bundle is merged after the fixed
     * extras, so its keys win on a clash.
     */
    public static void goToPluginByReg(Context context, String pluginPkgName,
                                       String jumpExtra, Bundle extraParams) {
        if (context == null || TextUtils.isEmpty(pluginPkgName)) {
            PluginDebugLog.log(TAG, "pluginPkgName:" + pluginPkgName + " just return");
            PluginPingbackSender.track(pluginPkgName, "start", "arguments_invalid");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("packageName", pluginPkgName);
        intent.putExtra("plugin_intent_jump_extra", jumpExtra);

        if (null != extraParams) {
            intent.putExtras(extraParams);
        }

        PluginDebugLog.runtimeLog(TAG, "goToPlugin intent: " + intent.toString());

        invokePlugin(context, intent, null);
    }

    /**
     * Reads packageName, componentClass and pingback from the query; the pingback entry is stored
     * even when absent, with a null value. The wrapped callback is told about the start before
     * goToPlugin validates the package name, and a missing name leaves jumpExtra as "" and ends in
     * goToPlugin's early return.
     */
    public static void gotoPluginByScheme(Context context, @NonNull String scheme,
                                          StartPluginCallback callback) {
        PluginDebugLog.log(TAG, "gotoPluginByScheme url:" + scheme);
        String jumpExtra = "";
        Uri uri = Uri.parse(scheme);
        Map<String, String> extraParams = new HashMap<>();
        String pluginPkgName = uri.getQueryParameter("packageName");
        String componentClass = uri.getQueryParameter("componentClass");
        extraParams.put("pingback", uri.getQueryParameter("pingback"));

        if (pluginPkgName != null) {
            jumpExtra = scheme.replace("packageName=" + pluginPkgName + "&", "");
            if (componentClass != null && !TextUtils.isEmpty(jumpExtra)) {
                jumpExtra = jumpExtra.replace("componentClass=" + componentClass + "&", "");
            }
        }

        PingbackStartPluginCallback startPluginCallback = new PingbackStartPluginCallback(callback);
        startPluginCallback.onStartPlugin(pluginPkgName);
        goToPlugin(context, pluginPkgName, componentClass, jumpExtra, extraParams, startPluginCallback);
    }

    private static void handleException(Context context, Intent intent, String pluginPkgName,
                                        IPCBean ipcBean, StartPluginCallback callback) {
        if (sInterceptor != null) {
            sInterceptor.handleException(context, intent, pluginPkgName, ipcBean, callback);
        }
    }

    private static void invokeInternalAfterControllerInit(final Context context,
                                                          final Intent pluginIntent,
                                                          final IPCBean ipcBean,
                                                          final StartPluginCallback callback) {
        boolean hasInitialized = PluginController.getInstance().hasInitialized();
        // Parsed here only for the pingback record; invokePluginInternal parses it again.
        final String packageName = parserPkgName(context, pluginIntent);
        PluginPingbackSender.track(packageName, "invokeInternalAfterControllerInit", "" + hasInitialized);
        if (hasInitialized) {
            invokePluginInternal(context, pluginIntent, ipcBean, callback);
        } else {
            // One-shot: the receiver unregisters itself on the first broadcast, then continues
            // with the Context it was given in onReceive.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    context.unregisterReceiver(this);
                    invokePluginInternal(context, pluginIntent, ipcBean, callback);
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("plugin_center_module_init_over");
            context.registerReceiver(receiver, filter);

            // Init runs after the receiver is registered, so the completion broadcast cannot
            // arrive before anyone listens.
            PluginController.getInstance().init(PluginEnv.getApplicationContext());
        }
    }

    /**
     * Convenience overload without an IPCBean.
     */
    public static void invokePlugin(final Context context, final Intent intent,
                                    final StartPluginCallback callback) {
        invokePlugin(context, intent, null, callback);
    }

    /**
     * Checks run in order: package name, presence in the controller's list, minimum version, then
     * state. An empty name just returns; the other failures and an unlaunchable, uninstallable
     * state go to the interceptor.
     */
    public static void invokePluginInternal(Context context, final Intent pluginIntent,
                                            final IPCBean ipcBean, final StartPluginCallback callback) {
        final String pkgName = parserPkgName(context, pluginIntent);
        if (TextUtils.isEmpty(pkgName)) {
            PluginDebugLog.runtimeLog(TAG, "pkgName is empty, invoke return");
            PluginPingbackSender.track(pkgName, "invoke", "pkgName_empty");
            return;
        }
        final PluginConfigurationInstance pci = PluginController.getInstance()
            .getPluginConfigurationInstance(pkgName);
        if (pci == null) {
            PluginDebugLog.runtimeFormatLog(TAG, "launch plugin but plugin not in list");
            PluginPingbackSender.track(pkgName, "invoke", "pci_empty");
            handleException(context, pluginIntent, pkgName, ipcBean, callback);
            return;
        }
        if (!pci.isSupportMinVersion()) {
            PluginDebugLog.runtimeFormatLog(TAG, "Plugin %s is not support min version", pci.packageName);
            PluginPingbackSender.track(pkgName, "invoke", "pci_invalid");
            handleException(context, pluginIntent, pkgName, ipcBean, callback);
            return;
        }
        if (pci.pluginState.canLaunch()) {
            PluginDebugLog.runtimeFormatLog(TAG, "plugin can launch");
            PluginPingbackSender.track(pkgName, "invoke", "can_launch");
            // 可以启动
            if (PluginStarter.checkInstalledPlugin(pci, callback)) {
                launchPlugin(context, pkgName, pluginIntent, ipcBean, callback);
            }
        } else if (pci.pluginState.canInstall()) {
            // Stays registered until the install ends or the callback is disposed; states other
            // than installed or install-failed leave it in place. It reads the state of the
            // captured pci, not of newPci.
            PluginController.getInstance().addPluginObserver(new EmptyPluginObserver() {

                @Override
                public void onPluginStateChanged(@NonNull PluginConfigurationInstance newPci) {
                    // A disposed callback stops the wait and cancels the install pingback without
                    // launching.
                    if (callback != null && callback.isDisposed()) {
                        PluginController.getInstance().removePluginObserver(this);
                        PluginPingbackSender.cancel(pkgName, "install");
                        return;
                    }

                    if (pci.pluginState instanceof InstalledState) {
                        PluginController.getInstance().removePluginObserver(this);
                        if (callback != null) {
                            callback.onPhases1Complete();
                        }
                        if (PluginStarter.checkInstalledPlugin(pci, callback)) {
                            launchPlugin(context, pkgName, pluginIntent, ipcBean, callback);
                        }
                    } else if (pci.pluginState instanceof InstallFailedState) {
                        PluginController.getInstance().removePluginObserver(this);
                        if (callback != null) {
                            // Install failure is reported as phase-1 error code 1 and nothing is
                            // launched.
                            callback.onPhases1Error(1);
                        }
                    }
                }

                @Override
                public boolean careAboutStateChange(@NonNull PluginConfigurationInstance newPci) {
                    // Only changes for the same package whose compareTo with the captured
                    // configuration is 0 reach onPluginStateChanged.
                    boolean isTheSameObject = pci.packageName.equals(newPci.packageName)
                        && pci.compareTo(newPci) == 0;
                    return isTheSameObject;
                }
            });

            // The observer is added before the install starts so any state change the install
            // causes reaches it; phase 1 is reported as ongoing only after that.
            PluginController.getInstance().installPlugin(pci);
            PluginPingbackSender.track(pkgName, "invoke", "can_install");
            if (callback != null) {
                callback.onPhases1Ongoing();
            }
        } else {
            // Neither launchable nor installable, so the request is handed to the interceptor.
            PluginDebugLog.runtimeFormatLog(TAG, "launch plugin %s, but not install", pci.packageName);
            PluginPingbackSender.track(pkgName, "invoke", "not_download");
            handleException(context, pluginIntent, pkgName, ipcBean, callback);
        }
    }

    private static void launchPlugin(Context context, String pkgName, Intent pluginIntent,
                                     IPCBean ipcBean, StartPluginCallback callback) {
        // A true result from the interceptor consumes the start; no IPC launch follows.
        if (sInterceptor != null &&
                sInterceptor.interceptorStart(context, pluginIntent, callback)) {
            return;
        }
        if (ipcBean == null) {
            // A caller-supplied IPCBean is reused, but its package name and Intent are always
            // overwritten here.
            ipcBean = new IPCBean();
        }
        ipcBean.pkgName = pkgName;
        ipcBean.intent = pluginIntent;
        IPCPluginNative.getInstance().launchPlugin(context, ipcBean);
    }

    /**
     * Looks in order at the "packageName" extra, the Intent's package, then the component's
     * package. The extra is returned as-is, while the other two are rejected when they equal the
     * host app's package: an Intent whose only source is component ("com.host", X) sent from
     * "com.host" yields "".
     */
    public static String parserPkgName(Context context, Intent pluginIntent) {
        String ret;
        ret = pluginIntent.getStringExtra("packageName");
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        ret = pluginIntent.getPackage();
        if (TextUtils.isEmpty(ret)) {
            ComponentName componentName;
            componentName = pluginIntent.getComponent();
            if (componentName != null) {
                ret = componentName.getPackageName();
            }
        }
        if (!TextUtils.isEmpty(ret) &&
                !TextUtils.equals(ret, context.getPackageName())) {
            return ret;
        }
        return "";
    }

    public static void invokePlugin(final Context context, final Intent intent, final IPCBean ipcBean,
                                    final StartPluginCallback callback) {
        // A null Intent is dropped silently; the callback is not informed.
        if (intent == null) {
            return;
        }
        invokeInternalAfterControllerInit(context, intent, ipcBean, callback);
    }

    /**
     * Hook for custom behaviour: interceptorStart returns true to take over a launch, and
     * handleException receives every failed lookup, version check or state check.
     */
    public interface Interceptor {
        boolean interceptorStart(Context context, Intent intent, StartPluginCallback callback);

        void handleException(Context context, Intent intent, String pluginPkgName, IPCBean ipcBean,
                             StartPluginCallback callback);
    }
}

/*
 * Implements the plugin-center API for the main process as a lazily created singleton that
 * delegates to PluginController, PluginStarter, PluginManager and IPC helpers. The constructor
 * subscribes it to module events, so the pre-launch lifecycle event starts plugin-center
 * initialization. Queries that need an initialized controller answer at once when it is ready.
 * Otherwise they register a one-shot receiver for the init-over broadcast, start initialization,
 * and report the settled result later through the callback.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.basecore.utils.callback.CommonCallback;
import com.norlelor.video.module.plugincenter.api.IPluginCenterApi;
import com.norlelor.video.module.plugincenter.api.IPluginInstallCallback;
import com.norlelor.video.module.plugincenter.api.IPluginLoadCallback;
import com.norlelor.video.module.plugincenter.api.StartPluginCallback;
import com.norlelor.video.module.plugincenter.bean.IPluginObserver;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.plugincenter.bean.state.BasePluginState;
import com.norlelor.video.module.plugincenter.event.LifecycleApplicationLaunchBefore;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.BizPluginLoadStarter;
import com.norlelor.video.plugincenter.PluginCenterInitializer;
import com.norlelor.video.plugincenter.PluginController;
import com.norlelor.video.plugincenter.PluginStarter;
import com.norlelor.video.plugincenter.install.pm.PluginPackageManagerNative;
import com.norlelor.video.plugincenter.ipc.IPCPluginNative;
import com.norlelor.video.plugincenter.ipc.MultiProcessServiceDistributor;
import com.norlelor.video.plugincenter.sdk.PluginManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Module(
        value = "plugincenter",
        api = IPluginCenterApi.class,
        process = "MAIN",
        v2 = true
)
public class PluginCenterModule extends BaseplugincenterModule {
    private static final String TAG = "IPluginCenterApi";
    /**
     * Held for the module's lifetime and used only by initPluginCenter.
     */
    private final PluginCenterInitializer mPluginCenterInitHelper = new PluginCenterInitializer();

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, which
     * gives lazy, thread-safe creation without explicit locking.
     */
    private static class SingletonHolder {
        static PluginCenterModule instance = new PluginCenterModule();
    }

    private PluginCenterModule() {
        // Without this registration, initPluginCenter would never receive the launch event.
        ModuleManager.registerEventSubscriber(this);
    }

    @SingletonMethod(registerSubscriber = false, value = false)
    public static PluginCenterModule getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs on the main thread when the pre-launch lifecycle event is posted, and passes the
     * event's application and process name to the initializer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initPluginCenter(LifecycleApplicationLaunchBefore event) {
        mPluginCenterInitHelper.initPluginCenter(event.application, event.processName);
    }

    /**
     * When the controller is ready, the answer is returned and also passed to the listener
     * synchronously. Otherwise the return value is whatever the controller reports before
     * initialization finishes, and the listener gets the answer computed after the init-over
     * broadcast arrives.
     */
    @Override
    public boolean isPluginInstalled(String pkgName, IPluginInstallCallback listener) {
        final PluginController instance = PluginController.getInstance();
        if (instance.hasInitialized()) {
            boolean installFlag = instance.isPackageInstalled(pkgName);
            if (listener != null) {
                listener.onResult(installFlag);
            }
            return installFlag;
        }

        final String packageName = pkgName;
        final IPluginInstallCallback callback = listener;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver one-shot, so a repeated broadcast cannot
                // call the listener twice.
                context.unregisterReceiver(this);
                boolean isInstalled = instance.isPackageInstalled(packageName);
                if (callback != null) {
                    callback.onResult(isInstalled);
                }
            }
        };
        // Registered before init is started, so a broadcast sent as soon as initialization
        // completes is not missed.
        PluginEnv.getApplicationContext().registerReceiver(receiver, new IntentFilter("plugin_center_module_init_over"));
        PluginController.getInstance().init(PluginEnv.getApplicationContext());
        PluginDebugLog.runtimeLog(TAG, "isPluginInstalled: PluginController has not initialized, wait to init over.");
        return instance.isPackageInstalled(pkgName);
    }

    /**
     * Uses the controller's fast check when the flag is true and its regular check otherwise; no
     * listener is involved.
     */
    public boolean isPluginInstalled(String pkgName, boolean forceCheckPackageAsyn) {
        return forceCheckPackageAsyn ? PluginController.getInstance().isPackageInstalledFast(pkgName) : PluginController.getInstance().isPackageInstalled(pkgName);
    }

    @Override
    public boolean isPluginLoaded(Context context, String pluginId) {
        // A plugin counts as loaded only if PluginManager holds a loaded entry for the id; a
        // plugin that is installed but not loaded gives false.
        return PluginManager.getInstance(context).getLoadedPlugin(pluginId) != null;
    }

    @Override
    public void loadPluginByPackageName(Context context, String packageName, IPluginLoadCallback pluginLoadCallback) {
        BizPluginLoadStarter.loadPluginByPackageName(context, packageName, pluginLoadCallback);
    }

    @Override
    public void goToPluginByReg(@NonNull Context context, String registerName, String url, Bundle bundle) {
        PluginStarter.goToPluginByReg(context, registerName, url, bundle);
    }

    @Override
    public void goToPluginBySchema(@NonNull Context context, String schema, StartPluginCallback callback) {
        PluginStarter.gotoPluginByScheme(context, schema, callback);
    }

    @Override
    public void killPluginProcess(Context context, CommonCallback<Object> callback) {
        // The callback is optional; when one is given, it receives null once the plugin process
        // reports that it has exited.
        final CommonCallback<Object> exitCallback = callback;
        IPCPluginNative.getInstance().killPluginProcess(context,
                new IPCPluginNative.IPluginProcessExitListener() {
                    @Override
                    public void onExitFinished() {
                        if (exitCallback != null) {
                            exitCallback.onCallback(null);
                        }
                    }
                });
    }


    @Override
    public String getPluginVersion(String pkgName) {
        final PluginConfigurationInstance instance = PluginController.getInstance().getPluginInstance(pkgName);
        // Returns an empty string, never null, when the controller has no configuration for the
        // package.
        return instance != null ? instance.pluginVer : "";
    }

    @Override
    public BasePluginState getPluginState(String pkgName) {
        return PluginController.getInstance().getPluginState(pkgName);
    }

    @Override
    public void downloadPlugin(String pkgName) {
        PluginController instance = PluginController.getInstance();
        // Looks up the package's configuration and asks the controller to download it with a fixed
        // reason label.
        instance.downloadPlugin(instance.getPluginConfigurationInstance(pkgName), "background download");
    }

    @Override
    public void registerObserver(IPluginObserver observer) {
        // Null observers are ignored rather than passed to the controller; unregisterObserver does
        // the same.
        if (observer != null) {
            PluginController.getInstance().addPluginObserver(observer);
        }
    }

    @Override
    public void unregisterObserver(IPluginObserver observer) {
        if (observer != null) {
            PluginController.getInstance().removePluginObserver(observer);
        }
    }
    @Override
    public String getAppVersion() {
        // Delegates to PluginProviderImpl, which picks either the host build version or a loaded
        // or recorded plugin version, depending on the single-APK decision.
        return PluginProviderImpl.getInstance().getAppVersion();
    }

	@Override
	public void startPlugin(Context context,String key ,final Intent intent) {
        startPlugin(context, key, intent, null);
	}

    /**
     * A non-empty key is stored as the packageName extra, replacing any existing extra of that
     * name. With an empty key, the package name is parsed from the intent itself. The intent is
     * then handed to PluginStarter.invokePlugin.
     */
    public <V> void startPlugin(Context context, String key, final Intent intent, CommonCallback<V> callback) {
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra("packageName", key);
        } else if (intent != null) {
            PluginStarter.parserPkgName(context, intent);
        }

        PluginStarter.invokePlugin(context, intent, null);
    }

	@Override
	public PluginLiteInfo getLoadedPluginInfo(Context context, String packageName) {
		// Returns null for a plugin that is not loaded, even if it is installed; otherwise it
		// reads the package info through the application context.
		if (PluginManager.getInstance(context).getLoadedPlugin(packageName) == null) {
			PluginDebugLog.log(TAG, "getLoadedPluginInfo >> plugin " + packageName+" is not loaded!");
			return null;
		}
		return PluginPackageManagerNative.getInstance(context.getApplicationContext()).getPackageInfo(packageName);
	}


    @Override
    public boolean isRemotePluginProcess() {
        return ProcessHelper.isRemotePluginProcess();
    }

    @Override
    public int getServiceProcessPid(String serviceName) {
        Context applicationContext = PluginEnv.getApplicationContext();
        PluginManager pluginManager = PluginManager.getInstance(applicationContext);
        Intent serviceIntent = new Intent().setClassName(applicationContext, serviceName);
        ResolveInfo resolveInfo = pluginManager.resolveService(serviceIntent, 0);

        // look up the service under its running remote proxy service, if there is one
        if (resolveInfo != null && resolveInfo.serviceInfo != null) {
            Class<?> proxyServiceClazz = MultiProcessServiceDistributor.getRunningRemoteProxyService(resolveInfo.serviceInfo.processName);
            if (proxyServiceClazz != null) {
                PluginDebugLog.log(TAG, "serviceName = " + serviceName + ", proxyService = " +
                        proxyServiceClazz.getName() + ", "
                        + "serviceProcessName = " + resolveInfo.serviceInfo.processName);
                // When the service is hosted by a running remote proxy, the matching below uses
                // the proxy class name instead of the plugin service name.
                serviceName = proxyServiceClazz.getName();
            }
        }

        int processId = -1;
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningServiceInfoList.size(); i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = runningServiceInfoList.get(i);
            // The loop does not stop at a match, so if several entries share the class name, the
            // pid of the last one is returned.
            if (runningServiceInfo.service.getClassName().equals(serviceName)) {
                processId = runningServiceInfo.pid;
                PluginDebugLog.log(TAG, "serviceName = " + serviceName + ", serviceProcessName = " +
                        runningServiceInfo.process + ", pid = " + runningServiceInfo.pid);
            }
        }

        PluginDebugLog.log(TAG, serviceName +" processId = " + processId);
        return processId;
    }

    @Override
    public String getModuleName() {
        // Matches the value given in the @Module annotation.
        return "plugincenter";
    }

}

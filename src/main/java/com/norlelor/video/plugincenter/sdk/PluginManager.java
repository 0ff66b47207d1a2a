/*
 * Loads plugin APKs into the host process, tracks them by package name, resolves intents and
 * provider authorities against them, and launches their components. Construction installs
 * reflection hooks on the running process: Instrumentation, the ActivityThread handler callback
 * and the system activity manager singleton. It also reads the process's bound provider list. A
 * launch runs launchPlugin, dependency install, checkInstallationAndLaunch, startLoadPlugin, then
 * LoadSubPluginTask on a pool thread, PluginLoadedApkHandler on the main looper,
 * readyToStartSpecifyPlugin and doRealLaunch. Pending launch intents wait in per-package queues
 * held by PActivityStackSupervisor. executeNext drains them one at a time on the main thread, and
 * the plugin's launching flag marks a launch in flight.
 */
package com.norlelor.video.plugincenter.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.IContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Singleton;

import com.norlelor.basecore.utils.CollectionsUtil;
import com.norlelor.basecore.utils.PerformanceUtils;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.basecore.utils.reflect.Reflect;
import com.norlelor.basecore.utils.reflect.ReflectException;
import com.norlelor.basecore.utils.reflect.Reflector;
import com.norlelor.basecore.utils.thread.ThreadPool;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.plugincenter.bean.download.PluginDependency;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;
import com.norlelor.video.plugincenter.component.PActivityStackSupervisor;
import com.norlelor.video.plugincenter.install.IInstallCallBack;
import com.norlelor.video.plugincenter.install.pm.PluginPackageInfo;
import com.norlelor.video.plugincenter.install.pm.PluginPackageInfoManager;
import com.norlelor.video.plugincenter.install.pm.PluginPackageManagerNative;
import com.norlelor.video.plugincenter.listener.IPluginElementLoadListener;
import com.norlelor.video.plugincenter.listener.IPluginLoadListener;
import com.norlelor.video.plugincenter.sdk.delegate.ActivityManagerProxy;
import com.norlelor.video.plugincenter.sdk.delegate.IContentProviderProxy;
import com.norlelor.video.plugincenter.sdk.internal.ComponentsHandler;
import com.norlelor.video.plugincenter.sdk.internal.HandlerCallbackInterceptor;
import com.norlelor.video.plugincenter.sdk.internal.HookHelper;
import com.norlelor.video.plugincenter.sdk.internal.InstrumentationWrapper;
import com.norlelor.video.plugincenter.sdk.internal.PluginLoadedApk;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;
import com.norlelor.video.plugincenter.sdk.rumetime.IntentRequest;
import com.norlelor.video.plugincenter.sdk.utils.RunUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginManager {
    public static final String TAG = "Gala_PluginManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PluginManager sInstance;
    /**
     * Main-looper handler; executeNext posts here so queued launches are processed on the UI
     * thread one message at a time.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    protected final Application mApplication;
    /**
     * Package name to loaded plugin. It is a concurrent map because LoadSubPluginTask registers
     * plugins from pool threads while the main thread resolves and launches.
     */
    protected final Map<String, PluginLoadedApk> mPlugins = new ConcurrentHashMap();
    protected final Context mContext;
    protected ComponentsHandler mComponentsHandler;
    protected InstrumentationWrapper mInstrumentation;
    protected IActivityManager mActivityManager;
    protected IContentProvider mIContentProvider;
    protected final List<Callback> mCallbacks = new ArrayList<>();
    /**
     * Provider infos bound to this process, read by reflection in getContentProvider; stays null
     * if that read fails.
     */
    public List<ProviderInfo> providers;
    public List<ProviderInfo> lazyLoadProviders = new ArrayList<>();
    /**
     * Packages that createSubLoadedPlugin has already started building, checked and updated under
     * the instance lock so a package is never built twice by that path.
     */
    private Set<String> mLoadedPackageName = new ConcurrentSkipListSet<>();
    private IAppExitStuff pluginExitStuff;
    private String mProcessName;

    /**
     * An Application argument is used directly, with its base context as mContext. Any other
     * context goes through getApplicationContext(); if that is null, the given context itself
     * becomes mContext and the application comes from ActivityThread.currentApplication().
     */
    protected PluginManager(Context context) {
        if (context instanceof Application) {
            mApplication = (Application) context;
            mContext = mApplication.getBaseContext();
        } else {
            Context gContext = context.getApplicationContext();
            if (null == gContext) {
                mContext = context;
                mApplication = ActivityThread.currentApplication();
            } else {
                mApplication = (Application) gContext;
                mContext = mApplication.getBaseContext();
            }
        }

        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initializers have run.
        mComponentsHandler = createComponentsHandler();

        // Hooks are installed once per instance, at construction, and getInstance keeps a single
        // instance.
        hookCurrentProcess();
    }

    /**
     * Only the first call's context matters; later calls return the existing instance and ignore
     * the argument.
     */
    public static PluginManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = createInstance(context);
                }
            }
        }
        return sInstance;
    }

    // A factory class named in the "VA_FACTORY" meta-data may supply a custom instance.
    private static PluginManager createInstance(Context context) {
        // Reading the meta-data, finding the factory class and calling its static create(Context)
        // all sit in this try. Any exception or a null result falls through to the default
        // constructor below.
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                return new PluginManager(context);
            }
            String factoryClass = metaData.getString("VA_FACTORY");
            if (factoryClass == null) {
                return new PluginManager(context);
            }
            // The factory must expose a static create(Context) whose result can be cast to
            // PluginManager; a wrong type throws ClassCastException, which is caught and logged.
            PluginManager pluginManager = (PluginManager) Reflector.on(factoryClass)
                    .method("create", Context.class).call(context);
            if (pluginManager != null) {
                Log.d(TAG, "Created a instance of " + pluginManager.getClass());
                return pluginManager;
            }
        } catch (Exception e) {
            Log.w(TAG, "Created the instance error!", e);
        }
        return new PluginManager(context);
    }

    public IActivityManager getActivityManager() {
        return mActivityManager;
    }

    public InstrumentationWrapper getInstrumentation() {
        return mInstrumentation;
    }

    public Context getHostContext() {
        return mContext;
    }

    public Application getHostApplication() {
        return mApplication;
    }

    public ComponentsHandler getComponentsHandler() {
        return mComponentsHandler;
    }

    /**
     * Lazily hooks the plugin content provider on first use, under the instance lock. If the hook
     * fails the field stays null, and every later call tries again.
     */
    public IContentProvider getIContentProvider() {
        synchronized (this) {
            if (mIContentProvider == null) {
                hookIContentProviderAsNeeded();
            }
            return mIContentProvider;
        }
    }

    /**
     * Empty names and null plugins are dropped silently; an existing entry for the same package is
     * replaced.
     */
    private void addPluginLoadedApk(String packageName, PluginLoadedApk plugin) {
        if (TextUtils.isEmpty(packageName) || null == plugin) {
            return;
        }
        mPlugins.put(packageName, plugin);
    }

    private void onAddedLoadedPlugin(PluginLoadedApk plugin, Callback callback) {
        if (null != callback) {
            callback.onAddedLoadedPlugin(plugin);
        }
    }

    public PluginLoadedApk getLoadedPlugin(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return mPlugins.get(packageName);
    }

    public PluginLoadedApk getLoadedPlugin(ComponentName component) {
        if (component == null) {
            return null;
        }
        return getLoadedPlugin(component.getPackageName());
    }

    public List<PluginLoadedApk> getAllLoadedPlugins() {
        // Returns a snapshot, so callers can iterate while load tasks add or remove entries.
        return new ArrayList<>(mPlugins.values());
    }

    public PluginLoadedApk removePluginLoadedApk(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return mPlugins.remove(packageName);
    }

    /**
     * A null component from PluginUtil.getComponent falls through to the ComponentName overload,
     * which returns null.
     */
    public PluginLoadedApk getLoadedPlugin(Intent intent) {
        return getLoadedPlugin(PluginUtil.getComponent(intent));
    }

    @Deprecated
    public void loadPlugin(File apk) {
    }

    /**
     * Times the load under the package name as its label and passes a null callback, so no
     * onAddedLoadedPlugin notification is made.
     */
    public void loadPlugin(PluginLiteInfo pluginLiteInfo)
            throws Reflector.ReflectedException, IOException,
                   ClassNotFoundException, IllegalAccessException, InstantiationException,
                   NoSuchFieldException {
        PerformanceUtils.start();
        loadPlugin(pluginLiteInfo, null);
        PerformanceUtils.end(pluginLiteInfo.packageName);
    }

    /**
     * Reports success with true at once if the package is already loaded. Otherwise it looks up
     * the plugin's info and dependencies, installs each dependency through packageAction and loads
     * the plugin when all have installed. With no dependencies it loads directly, and an unknown
     * package fails immediately.
     */
    public void loadPluginByPackage(
            final Context context,
            final String packageName,
            final IPluginElementLoadListener<Boolean> listener) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            listener.onFail(4004, packageName);
            return;
        }
        // A loaded entry counts as success here; no install or reload is attempted.
        PluginLoadedApk loadedApk = getLoadedPlugin(packageName);
        if (loadedApk != null) {
            listener.onSuccess(true, packageName);
            return;
        }
        final PluginLiteInfo pluginLiteInfo = PluginPackageManagerNative.getInstance(
                context).getPackageInfo(packageName);
        final List<PluginDependency> dependencies = PluginPackageManagerNative.getInstance(context)
                .getPluginDependency(packageName);
        if (pluginLiteInfo != null && !CollectionsUtil.isEmpty(dependencies)) {
            // Counts outstanding dependency installs. With two dependencies, successes take the
            // count 2→1→0, and the load starts on the one that reaches zero.
            final AtomicInteger reliedCount = new AtomicInteger(dependencies.size());
            for (PluginDependency dependency : dependencies) {
                if (dependency == null) {
                    continue;
                }
                final PluginLiteInfo relyPackageInfo =
                        findPackageInfoByUri(context, dependency.uri);
                PluginPackageManagerNative.getInstance(context)
                        .packageAction(relyPackageInfo, new
                                IInstallCallBack.Stub() {
                                    @Override
                                    public void onPackageInstalled(PluginLiteInfo pluginLiteInfo) {
                                        if (reliedCount.decrementAndGet() == 0) {
                                            doLoadClassAsync(context, packageName, listener);
                                        }
                                    }

                                    @Override
                                    public void onPackageInstallFail(
                                            PluginLiteInfo pluginLiteInfo,
                                            int reason) {
                                        // Forcing the count negative means later successes go
                                        // -1→-2→…, never zero, so a single failure stops the load
                                        // from starting.
                                        reliedCount.set(-1);
                                        listener.onFail(reason, packageName);
                                    }
                                });
            }
        } else if (pluginLiteInfo != null) {
            doLoadClassAsync(context, packageName, listener);
        } else {
            listener.onFail(4006, packageName);
        }
    }

    /**
     * Matches a dependency's uri against each installed plugin's name field. It returns the first
     * match, or null when none matches.
     */
    private PluginLiteInfo findPackageInfoByUri(final Context context, final String uri) {
        List<PluginLiteInfo> installedApps =
                PluginPackageManagerNative.getInstance(context).getInstalledApps();
        for (PluginLiteInfo packageInfo : installedApps) {
            if (packageInfo == null) {
                continue;
            }
            if (TextUtils.equals(packageInfo.name, uri)) {
                return packageInfo;
            }
        }
        return null;
    }


    /**
     * Bridges the internal load listener to the element listener. Success is reported only after
     * confirming that the plugin was registered in the manager's map, and it loads in the current
     * process.
     */
    private void doLoadClassAsync(
            final Context context, final String packageName,
            final IPluginElementLoadListener<Boolean> listener) {
        loadPluginAsync(context, packageName, new IPluginLoadListener() {
            @Override
            public void onLoadSuccess(String pkgName) {
                PluginLoadedApk loadedApk = PluginManager.getInstance(context).getLoadedPlugin(pkgName);
                if (null != loadedApk) {
                    listener.onSuccess(true, pkgName);
                }
            }

            @Override
            public void onLoadFailed(String pkgName) {
                listener.onFail(4005, pkgName);
            }
        }, ProcessHelper.getCurrentProcessName(context));
    }

    protected ComponentsHandler createComponentsHandler() {
        return new ComponentsHandler(this);
    }

    protected void hookIContentProviderAsNeeded() {
        // 使用插件的内容提供者前, 先唤醒远程内容提供者.
        Uri uri = Uri.parse(PluginConstance.getRemoteContentProviderUri(mContext));
        // The remote provider must be woken first so the system has bound it and its record exists
        // in ActivityThread's provider map; the scan below would otherwise find nothing to wrap.
        mContext.getContentResolver().call(uri, "wakeup", null, null);

        Field authority = null;
        try {
            ActivityThread activityThread =
                    (ActivityThread) PluginUtil.getActivityThread(mContext);
            // Reads ActivityThread.mProviderMap reflectively. Keys are either plain authority
            // strings or key objects that carry an "authority" field, so both forms are handled.
            Map providerMap = (Map) Reflector.with(activityThread).field("mProviderMap").get();
            Iterator iter = providerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                String auth;
                if (key instanceof String) {
                    auth = (String) key;
                } else {
                    // The Field is looked up from the first non-String key and reused for later
                    // ones.
                    if (authority == null) {
                        authority = key.getClass().getDeclaredField("authority");
                        authority.setAccessible(true);
                    }
                    auth = (String) authority.get(key);
                }

                // On a match, the record's raw mProvider binder is wrapped in
                // IContentProviderProxy and the scan ends. With no match, or with any reflection
                // error, mIContentProvider stays null.
                if (auth.equals(PluginConstance.getRemoteContentProviderAuthority(mContext))) {
                    Field provider = val.getClass().getDeclaredField("mProvider");
                    provider.setAccessible(true);
                    IContentProvider rawProvider = (IContentProvider) provider.get(val);
                    mIContentProvider = IContentProviderProxy.newInstance(mContext,
                            rawProvider);
                    Log.d(TAG, "hookIContentProvider succeed : " + mIContentProvider);
                    return;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Hook AMS 的 IActivityManager 接口.
     */
    protected void hookSystemServices() {
        // Android O and later keep the singleton in ActivityManager.IActivityManagerSingleton;
        // older releases keep it in ActivityManagerNative.gDefault.
        try {
            Singleton<IActivityManager> defaultSingleton;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                defaultSingleton = (Singleton<IActivityManager>) Reflector.on(ActivityManager.class).field("IActivityManagerSingleton").get();
            } else {
                defaultSingleton = (Singleton<IActivityManager>) Reflector.on(ActivityManagerNative.class).field("gDefault").get();
            }
            // get() returns the live activity manager, creating it if the singleton has not yet
            // done so. That instance becomes the target the dynamic proxy forwards to.
            IActivityManager activityManagerProxy = defaultSingleton.get();
            IActivityManager activityManagerTarget = (IActivityManager) java.lang.reflect.Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{IActivityManager.class}, createActivityManagerProxy(activityManagerProxy));
            // Overwrites the singleton's cached instance so every later ActivityManager call in
            // this process goes through ActivityManagerProxy.
            Reflector.with(defaultSingleton).field("mInstance").set(activityManagerTarget);
            // mActivityManager is set only when a read-back shows the swap took effect, so a null
            // mActivityManager means the hook is not active.
            if (defaultSingleton.get() == activityManagerTarget) {
                mActivityManager = activityManagerTarget;
                Log.d(TAG, "hookSystemServices succeed : " + mActivityManager);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Overridable factory for the proxy's invocation handler; it receives the real activity
     * manager to forward to.
     */
    protected ActivityManagerProxy createActivityManagerProxy(IActivityManager hostActivityManager) {
        return new ActivityManagerProxy(this, hostActivityManager);
    }

    /**
     * Moves doInWorkThread off the calling thread onto RunUtil's pool; the base doInWorkThread is
     * empty and exists for subclasses.
     */
    public void init() {
        RunUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                doInWorkThread();
            }
        });
    }

    protected void doInWorkThread() {
    }

    /**
     * Replaces the Instrumentation and intercepts the ActivityThread handler callback.
     */
    protected void hookInstrumentationAndHandler() {
        // hookActivityInstrumentation compares each Activity's instrumentation against this
        // wrapper.
        mInstrumentation = HookHelper.hookInstrumentation(mContext, this);

        // The interceptor is given whatever hookActivityThreadHandler returns, and is then
        // installed as the ActivityThread handler's message callback.
        HandlerCallbackInterceptor callback =
                new HandlerCallbackInterceptor(getHostContext(), this,
                        HookHelper.hookActivityThreadHandler(mContext));
        HookHelper.hookActivityThreadMessageHandler(mContext, callback);
    }

    /**
     * Order: instrumentation and handler first, then the activity manager, then the bound provider
     * list.
     */
    protected void hookCurrentProcess() {
        hookInstrumentationAndHandler();
        hookSystemServices();
        getContentProvider();
    }

    /**
     * Reads ActivityThread.mBoundApplication.providers, the provider infos the system bound to
     * this process when it started. A reflection failure is printed and leaves the field null.
     */
    private void getContentProvider() {
        try {
            ActivityThread activityThread =
                    (ActivityThread) PluginUtil.getActivityThread(mContext);
            providers =
                    (List<ProviderInfo>) Reflect.on(activityThread).field("mBoundApplication").field("providers").get();
        } catch (ReflectException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each Activity holds its own mInstrumentation reference, so it is swapped for the hooked
     * wrapper whenever it differs. The read can throw and is caught; the write goes through the
     * quiet reflector.
     */
    public void hookActivityInstrumentation(Activity activity) {
        try {
            Object mInstrumentation =
                    Reflector.with(activity).field("mInstrumentation").get();
            if (this.mInstrumentation != mInstrumentation) {
                Reflector.QuietReflector.with(activity).field("mInstrumentation")
                        .set(this.mInstrumentation);
            }
        } catch (Reflector.ReflectedException e) {
            e.printStackTrace();
        }
    }

    public ResolveInfo resolveActivity(Intent intent) {
        return resolveActivity(intent, 0);
    }

    /**
     * Returns the first plugin that resolves the intent. ConcurrentHashMap has no defined
     * iteration order, so when several plugins match, the one chosen is not fixed.
     */
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        for (PluginLoadedApk pluginLoadedApk : mPlugins.values()) {
            ResolveInfo resolveInfo = pluginLoadedApk.resolveActivity(intent, flags);
            if (null != resolveInfo) {
                return resolveInfo;
            }
        }
        return null;
    }

    /**
     * Same first-match search as resolveActivity, applied to services.
     */
    public ResolveInfo resolveService(Intent intent, int flags) {
        for (PluginLoadedApk pluginLoadedApk : mPlugins.values()) {
            ResolveInfo resolveInfo = pluginLoadedApk.resolveService(intent, flags);
            if (null != resolveInfo) {
                return resolveInfo;
            }
        }
        return null;
    }

    @Deprecated
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        // Concatenates every plugin's matches; the result is an empty list, not null, when nothing
        // matches.
        List<ResolveInfo> ret = new ArrayList<>();
        for (PluginLoadedApk pluginLoadedApk : mPlugins.values()) {
            List<ResolveInfo> resolveInfo =
                    pluginLoadedApk.getPluginPackageInfo().queryIntentServices(intent, flags);
            if (null == resolveInfo || resolveInfo.size() <= 0) {
                continue;
            }
            ret.addAll(resolveInfo);
        }
        return ret;
    }

    @Deprecated
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> ret = new ArrayList<>();
        for (PluginLoadedApk pluginLoadedApk : mPlugins.values()) {
            List<ResolveInfo> resolveInfo =
                    pluginLoadedApk.getPluginPackageInfo().queryIntentActivities(intent, flags);
            if (null == resolveInfo || resolveInfo.size() <= 0) {
                continue;
            }
            ret.addAll(resolveInfo);
        }
        return ret;
    }

    @Deprecated
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        List<ResolveInfo> ret = new ArrayList<>();
        for (PluginLoadedApk pluginLoadedApk : mPlugins.values()) {
            List<ResolveInfo> resolveInfo =
                    pluginLoadedApk.getPluginPackageInfo().queryBroadcastReceivers(intent, flags);
            if (null == resolveInfo || resolveInfo.size() <= 0) {
                continue;
            }
            ret.addAll(resolveInfo);
        }
        return ret;
    }

    /**
     * Looks up by authority alone and returns the first plugin whose package info declares it.
     */
    public ProviderInfo resolveContentProvider(String authority, int flags) {
        for (PluginLoadedApk pluginLoadedApk : mPlugins.values()) {
            ProviderInfo resolveInfo =
                    pluginLoadedApk.getPluginPackageInfo().resolveProvider(authority);
            if (null != resolveInfo) {
                return resolveInfo;
            }
        }
        return null;

    }

    /**
     * Iterates a snapshot, so plugins removing themselves while they quit do not disturb the loop.
     */
    public void quit(Context context, String packageNameContainsTag) {
        List<PluginLoadedApk> allLoadedPlugins = getAllLoadedPlugins();
        for (PluginLoadedApk plugin : allLoadedPlugins) {
            if (plugin == null) {
                continue;
            }
            plugin.quitApp(true, false);
        }

    }

    public void launchPlugin(final Context host, final Intent intent, String initProcessName) {
        // May set the intent's component as a side effect when the package is found by resolving
        // the intent against installed plugins; an empty result ends the launch.
        String pkgName = tryParsePkgName(host, intent);
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        LinkedBlockingQueue<Intent> intents = PActivityStackSupervisor.getCachedIntent(pkgName);
        // A non-empty queue means a launch for this package is already pending. The intent is only
        // appended, and executeNext or the pending load picks it up later.
        if (intents != null && intents.size() > 0) {
            intents.add(intent);
            return;
        }

        // For an already loaded plugin the intent is queued and launched now, or after the one in
        // flight.
        if (isPluginLoadedAndInit(pkgName)) {
            readyToStartSpecifyPlugin(host, intent, true);
        } else {
            // The queue is registered before any asynchronous work, so concurrent launches for the
            // same package take the append branch above instead of starting a second load.
            if (intents == null) {
                intents = new LinkedBlockingQueue<>();
                PActivityStackSupervisor.addCachedIntent(pkgName, intents);
            }
            intents.add(intent);
            // This intent is already in the queue, so startLoadPlugin later calls
            // readyToStartSpecifyPlugin with saveMissionToCache false to avoid adding it twice.
            final PluginLiteInfo packageInfo = PluginPackageManagerNative
                    .getInstance(host.getApplicationContext())
                    .getPackageInfo(pkgName);
            final List<PluginDependency> dependencies = PluginPackageManagerNative
                    .getInstance(host.getApplicationContext())
                    .getPluginDependency(pkgName);
            if (packageInfo != null) {
                if (CollectionsUtil.isEmpty(dependencies)) {
                    checkInstallationAndLaunch(host, packageInfo, intent, initProcessName);
                } else {
                    // Same countdown as in loadPluginByPackage: the last successful dependency
                    // install starts the install check and launch, and a failure pins the count at
                    // -1.
                    final AtomicInteger reliedCount = new AtomicInteger(dependencies.size());
                    for (PluginDependency dependency : dependencies) {
                        if (dependency == null) {
                            continue;
                        }
                        PluginLiteInfo relyPackageInfo = findPackageInfoByUri(host, dependency.uri);
                                PluginPackageManagerNative
                                        .getInstance(host)
                                        .packageAction(relyPackageInfo, new IInstallCallBack.Stub() {
                                            @Override
                                            public void onPackageInstalled(PluginLiteInfo appId) {
                                                if (reliedCount.decrementAndGet() == 0) {
                                                    checkInstallationAndLaunch(host, packageInfo, intent, initProcessName);
                                                }
                                            }

                                            @Override
                                            public void onPackageInstallFail(PluginLiteInfo packageInfo, int reason) {
                                                reliedCount.set(-1);
                                                // A failed dependency drops the package's loading
                                                // intents.
                                                PActivityStackSupervisor.clearLoadingIntent(pkgName);
                                            }
                                        });
                    }
                }
            } else {
                // With no plugin info nothing can load, so the intent just queued is dropped.
                PluginDebugLog.runtimeLog(TAG, "pluginLiteInfo is null, packageName:" + pkgName);
                PActivityStackSupervisor.clearLoadingIntent(pkgName);
            }
        }
    }

    /**
     * Builds and registers a plugin at most once per package, under the instance lock. A package
     * already marked returns its map entry. A package removed from the map with
     * removePluginLoadedApk stays marked in the set, so a later call for it throws here.
     */
    protected PluginLoadedApk createSubLoadedPlugin(PluginLiteInfo pluginLiteInfo,
            String processName) throws Exception {
        // 防止多线程初始化
        synchronized (this) {
            if (mLoadedPackageName.contains(pluginLiteInfo.packageName)) {
                PluginLoadedApk loadedPlugin = getLoadedPlugin(
                        pluginLiteInfo.packageName);
                if (loadedPlugin == null) {
                    throw new Exception(
                            "The \"" + pluginLiteInfo.packageName + "\" plugin has already loaded.");
                }
                return loadedPlugin;
            }
            mLoadedPackageName.add(pluginLiteInfo.packageName);
            PluginLoadedApk apk = new PluginLoadedApk(mContext, this, pluginLiteInfo, processName);
            addPluginLoadedApk(pluginLiteInfo.packageName, apk);
            return apk;
        }
    }

    /**
     * Builds a plugin without the duplicate check or registration; loadPlugin(PluginLiteInfo,
     * Callback) registers the result. Overridable by subclasses.
     */
    protected PluginLoadedApk createHostLoadedPlugin(PluginLiteInfo pluginLiteInfo,
            String processName)
            throws Reflector.ReflectedException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchFieldException {
        return new PluginLoadedApk(this.mContext, this, pluginLiteInfo, processName);
    }

    /**
     * Posts one step of the queue drain to the main looper. Each step polls one cached intent and
     * launches it, and doRealLaunch posts the next step when it finishes. For a queue [A, B] the
     * steps launch A, then B, then find the queue empty and clear the launching flag so the next
     * readyToStartSpecifyPlugin launches at once.
     */
    private void executeNext(Context host, PluginLoadedApk pluginLoadedApk) {
        Message message = Message.obtain(sHandler, new Runnable() {
            @Override
            public void run() {
                // The queue is keyed by the plugin's package name from its package info and is
                // looked up again on each step, so intents appended meanwhile are seen.
                LinkedBlockingQueue<Intent> informationKeys =
                        PActivityStackSupervisor.getCachedIntent(
                                pluginLoadedApk.getPluginPackageInfo().getPackageName());
                PluginDebugLog.runtimeLog(TAG, "executeNext cacheIntents: " + informationKeys);
                if (informationKeys != null && !informationKeys.isEmpty()) {
                    Intent launchIntent = informationKeys.poll();
                    if (launchIntent != null) {
                        PluginDebugLog.runtimeLog(TAG, "executeNext process intent: " + launchIntent);
                        doRealLaunch(host, pluginLoadedApk, launchIntent);
                        return;
                    }
                }
                pluginLoadedApk.changeLaunchingIntentStatus(false);
            }
        });
        sHandler.sendMessage(message);
    }

    /**
     * Loads the plugin off the main thread. On success the initial intent, already queued by
     * launchPlugin, is started without being queued again. On failure its loading intents are
     * cleared and the launching flag is reset if an entry exists.
     */
    private void startLoadPlugin(final Context host, final PluginLiteInfo packageInfo,
            final Intent initialIntent, String initProcessName) {
        loadPluginAsync(host, packageInfo.packageName, new IPluginLoadListener() {
                    @Override
                    public void onLoadSuccess(String pkgName) {
                        readyToStartSpecifyPlugin(host, initialIntent, false);
                    }

                    @Override
                    public void onLoadFailed(String pkgName) {
                        PluginDebugLog.runtimeLog(TAG,
                                "checkPkgInstallationAndLaunch loadPluginAsync callback onLoadFailed pkgName: "
                                        + pkgName);
                        PActivityStackSupervisor.clearLoadingIntent(pkgName);
                        PluginLoadedApk pluginLoadedApk = mPlugins.get(pkgName);
                        if (pluginLoadedApk != null) {
                            pluginLoadedApk.changeLaunchingIntentStatus(false);
                        }
                    }
                }
                , initProcessName);
    }

    /**
     * packageAction installs the plugin or confirms it is installed. The success path loads using
     * the packageInfo passed in, not the installedInfo from the callback.
     */
    private void checkInstallationAndLaunch(final Context host, final PluginLiteInfo packageInfo,
            final Intent initialIntent, String initProcessName) {
        PluginPackageManagerNative
                .getInstance(host).packageAction(packageInfo,
                new IInstallCallBack.Stub() {
                    @Override
                    public void onPackageInstallFail(PluginLiteInfo packageInfo, int failReason) {
                        String packageName = packageInfo.packageName;
                        PluginDebugLog.runtimeLog(TAG,
                                "checkPkgInstallationAndLaunch failed packageName: " + packageName
                                        + " failReason: " + failReason);
                        PActivityStackSupervisor.clearLoadingIntent(packageName);
                    }

                    @Override
                    public void onPackageInstalled(final PluginLiteInfo installedInfo) {
                        PluginDebugLog.runtimeLog(TAG,
                                "checkPkgInstallationAndLaunch installed packageName: "
                                        + installedInfo.packageName);
                        startLoadPlugin(host, packageInfo, initialIntent, initProcessName);

                    }
                });
    }


    /**
     * Resolution order: an explicit package that is not the host's, then a component's package,
     * then a scan of installed plugins. In the scan the first activity match wins at once and sets
     * the intent's component. Only the first service match is remembered, and it is used only if
     * no plugin resolves an activity. Returns "" when nothing matches or an argument is null.
     */
    private static String tryParsePkgName(Context host, Intent intent) {
        if (intent != null && host != null) {
            String packageName = intent.getPackage();
            if (!TextUtils.isEmpty(packageName) && !TextUtils
                    .equals(packageName, host.getPackageName())) {
                return packageName;
            }
            ComponentName componentName = intent.getComponent();
            // The component's package is returned even when it equals the host package.
            if (componentName != null
                    && !TextUtils.isEmpty(componentName.getPackageName())) {
                return componentName.getPackageName();
            }
            List<PluginLiteInfo> installedApps =
                    PluginPackageManagerNative.getInstance(host).getInstalledApps();
            if (installedApps == null) {
                return "";
            }
            ServiceInfo serviceInfo = null;
            String servicePackage = "";
            for (PluginLiteInfo packageInfo : installedApps) {
                if (packageInfo == null) {
                    continue;
                }
                PluginPackageInfo pluginPackageInfo = PluginPackageManagerNative
                        .getInstance(host)
                        .getPluginPackageInfo(host, packageInfo);
                if (pluginPackageInfo != null) {
                    ActivityInfo activityInfo = pluginPackageInfo.resolveActivity(intent);
                    if (activityInfo != null) {
                        intent.setComponent(new ComponentName(packageInfo.packageName, activityInfo.name));
                        return packageInfo.packageName;
                    }
                }
                // Keeps the first service match only; later plugins are still scanned for
                // activities, which take priority.
                if ((TextUtils.isEmpty(servicePackage) || serviceInfo == null) && pluginPackageInfo != null) {
                    serviceInfo = pluginPackageInfo.resolveService(intent);
                    if (serviceInfo != null) {
                        servicePackage = packageInfo.packageName;
                    }
                }
            }
            if (!TextUtils.isEmpty(servicePackage)) {
                if (serviceInfo != null) {
                    intent.setComponent(new ComponentName(servicePackage, serviceInfo.name));
                }
                return servicePackage;
            }
        }
        return "";
    }

    /**
     * Returns false and clears loading intents if the package is not loaded; otherwise returns
     * true. The intent is queued when saveMissionToCache is set. If no launch is in flight, the
     * head of the queue is launched, which may be an older intent than this one.
     */
    private boolean readyToStartSpecifyPlugin(Context host, final Intent launchIntent,
            boolean saveMissionToCache) {
        String packageName = tryParsePkgName(host, launchIntent);
        PluginLoadedApk pluginLoadedApk = getLoadedPlugin(packageName);
        if (pluginLoadedApk == null) {
            PActivityStackSupervisor.clearLoadingIntent(packageName);
            return false;
        }

        LinkedBlockingQueue<Intent> cacheIntents =
                PActivityStackSupervisor.getCachedIntent(packageName);
        if (cacheIntents == null) {
            cacheIntents = new LinkedBlockingQueue<>();
            PActivityStackSupervisor.addCachedIntent(packageName, cacheIntents);
        }

        // contains relies on Intent.equals, which Intent does not override, so only the same
        // instance counts as already queued.
        if (!cacheIntents.contains(launchIntent) && saveMissionToCache) {
            cacheIntents.offer(launchIntent);
        }

        if (!pluginLoadedApk.hasLaunchingIntent()) {
            Intent firstIntent = cacheIntents.poll();
            if (firstIntent != null) {
                PluginDebugLog.runtimeFormatLog(TAG,
                        "readyToStartSpecifyPlugin, no launching intent for pkgName: %s, ready to process first intent in queue!",
                        packageName);
                doRealLaunch(host, pluginLoadedApk, firstIntent);
            }
        } else {
            PluginDebugLog.runtimeFormatLog(TAG,
                    "readyToStartSpecifyPlugin, has launching intent for pkgName %s waiting other intent process over",
                    packageName);
        }
        return true;
    }

    /**
     * The target class is loaded from the plugin's class loader to decide between service and
     * activity. If loading fails, this intent is skipped and the queue moves on. An intent with no
     * component has an empty class name and is treated as an activity.
     */
    private boolean doRealLaunch(Context host, PluginLoadedApk pluginLoadedApk,
            Intent launchIntent) {
        String launchIntent_targetClassName = "";
        ComponentName componentName = launchIntent.getComponent();
        if (componentName != null) {
            launchIntent_targetClassName = componentName.getClassName();

            PluginDebugLog.runtimeLog(TAG,
                    "doRealLaunch launchIntent_targetClassName:" + launchIntent_targetClassName);
        }
        String packageName = pluginLoadedApk.getPluginPackageInfo().getPackageName();
        Class<?> targetClass = null;
        if (!TextUtils.isEmpty(launchIntent_targetClassName)) {
            try {
                targetClass = pluginLoadedApk.getClassLoader()
                        .loadClass(launchIntent_targetClassName);
            } catch (Exception e) {
                PluginDebugLog.runtimeLog(TAG,
                        "doRealLaunch loadClass failed for targetClassName: "
                                + launchIntent_targetClassName);
                executeNext(host, pluginLoadedApk);
                return false;
            }
        }
        // Set before starting the component so a concurrent readyToStartSpecifyPlugin queues
        // instead of launching; executeNext clears it when the queue runs dry.
        pluginLoadedApk.changeLaunchingIntentStatus(true);
        PluginDebugLog
                .runtimeLog(TAG, "doRealLaunch launchIntent_targetClass: " + launchIntent_targetClassName);
        if (targetClass != null && Service.class.isAssignableFrom(targetClass)) {
            host.startService(launchIntent);
        } else {
            // Registers the request as loading for this package before the activity is started.
            PActivityStackSupervisor
                    .addLoadingIntent(packageName, new IntentRequest(launchIntent, null));
            Activity availableActivity = pluginLoadedApk.getActivityStackSupervisor()
                    .getAvailableActivity();
            // An Activity host starts the intent directly. Otherwise a live plugin activity is
            // preferred, and FLAG_ACTIVITY_NEW_TASK is added either way because a non-activity
            // context requires it.
            if (host instanceof Activity) {
                host.startActivity(launchIntent);
            } else {
                if (availableActivity != null) {
                    // OR-ing into the existing flags keeps any flags the caller already set.
                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
                    launchIntent.setFlags(flags | launchIntent.getFlags());
                    availableActivity.startActivity(launchIntent);
                } else {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    host.startActivity(launchIntent);
                }
            }
        }
        PluginDebugLog.runtimeFormatLog(TAG,
                "doRealLaunch process intent %s end, ready to executeNext intent",
                launchIntent.toString());
        // Runs after both service and activity starts, so the queue keeps draining.
        executeNext(host, pluginLoadedApk);
        return true;
    }

    /**
     * True exactly when the package has an entry in the plugin map; nothing further is checked.
     */
    public boolean isPluginLoadedAndInit(String pkgName) {
        return getLoadedPlugin(pkgName) != null;
    }

    private void loadPluginAsync(
            final Context mHostContext,
            final String packageName,
            final IPluginLoadListener listener,
            String processName) {
        // The task runs on a pool thread, and its result reaches the listener through
        // PluginLoadedApkHandler on the main looper.
        ThreadPool.executeOnCacheThreadPool(
                new LoadSubPluginTask(mHostContext, this, packageName, listener, processName));
    }

    public void loadPlugin(PluginLiteInfo pluginLiteInfo, Callback callback)
            throws Reflector.ReflectedException, IOException,
                   ClassNotFoundException, IllegalAccessException, InstantiationException,
                   NoSuchFieldException {
        // A null info throws IllegalArgumentException before any file access.
        if (null == pluginLiteInfo) {
            throw new IllegalArgumentException("error : apk is null.");
        }

        File apk = new File(pluginLiteInfo.srcApkPath);
        // 文件不存在时抛出 FileNotFoundException
        if (!apk.exists()) {
            // Opening a missing file throws FileNotFoundException, an IOException, so a missing
            // APK fails through the declared exception type.
            new FileInputStream(apk).close();
        }

        // Built for the current process with no duplicate check; an existing map entry for the
        // same package is replaced below.
        PluginLoadedApk pluginLoadedApk = createHostLoadedPlugin(pluginLiteInfo,
                ProcessHelper.getCurrentProcessName(mContext));

        if (null == pluginLoadedApk) {
            throw new RuntimeException("Can't load plugin which is invalid: " + apk.getAbsolutePath());
        }
        // Registration uses the package name from the built plugin's package info and is skipped
        // when that info is null, though the callback still fires.
        if (pluginLoadedApk.getPluginPackageInfo() != null) {
            addPluginLoadedApk(pluginLoadedApk.getPluginPackageInfo().getPackageName(), pluginLoadedApk);
        }
        onAddedLoadedPlugin(pluginLoadedApk, callback);
    }

    public void setExitStuff(final IAppExitStuff exitStuff) {
        this.pluginExitStuff = exitStuff;
    }

    public boolean isActivityStackEmpty() {
        List<PluginLoadedApk> allLoadedPlugins = getAllLoadedPlugins();
        for (PluginLoadedApk plugin : allLoadedPlugins) {
            if (plugin == null) {
                continue;
            }
            if (!plugin.getActivityStackSupervisor().isStackEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the exit handler only for a non-empty package with a handler set, and only when forced
     * or when every loaded plugin's activity stack is empty.
     */
    public void doExitStuff(final String packageName, boolean force) {
        if (!TextUtils.isEmpty(packageName) && (force || isActivityStackEmpty()) && pluginExitStuff != null) {
            PluginDebugLog.runtimeLog(TAG, "do release stuff with " + packageName);
            pluginExitStuff.doExitStuff(packageName);
        }
    }

    public interface IAppExitStuff {

        void doExitStuff(String packageName);
    }


    public interface IDeliverInterface {
        void deliver(boolean b, PluginLiteInfo pluginLiteInfo, int i);
    }

    public interface Callback {
        void onAddedLoadedPlugin(PluginLoadedApk plugin);
    }

    /**
     * One asynchronous load of a single package. It looks up the plugin info, builds or reuses the
     * loaded plugin, and always sends exactly one result message to the main looper.
     */
    private class LoadSubPluginTask implements Runnable {

        private Context mHostContext;
        private String mPackageName;
        private PluginLoadedApkHandler mHandler;
        private String mProcessName;
        private PluginManager pluginManager;
        private PluginLoadedApk mLoadedApk;

        /**
         * The second parameter, mContext, is the PluginManager the task registers into; the
         * handler is bound to the main looper so listener callbacks run on the UI thread.
         */
        LoadSubPluginTask(Context context, PluginManager mContext, String packageName,
                IPluginLoadListener listener, String processName) {
            pluginManager = mContext;
            mHostContext = context;
            mPackageName = packageName;
            mProcessName = processName;
            mHandler = new PluginLoadedApkHandler(listener, packageName, Looper.getMainLooper());
        }

        /**
         * 创建插件 LoadedApk 实体, 已加载时直接复用.
         *
         * @param context
         * @param pluginLiteInfo
         */
        private boolean createPluginLoadedApkInstance(
                Context context,
                PluginLiteInfo pluginLiteInfo, String processName) {
            // Returns true for a package already in the map, reusing it. Otherwise it refreshes
            // srcApkPath and fails if the path is empty or the file is missing. If the file exists
            // it builds through createSubLoadedPlugin, whose exceptions return false.
            boolean ret = false;
            String packageName = pluginLiteInfo.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                mLoadedApk = pluginManager.getLoadedPlugin(packageName);
                if (null != mLoadedApk) {
                    return true;
                }
                // srcApkPath is refreshed before the checks below, so they test the current
                // install location.
                PluginPackageInfoManager.updateSrcApkPath(context, pluginLiteInfo);
                if (TextUtils.isEmpty(pluginLiteInfo.srcApkPath)) {
                    PluginDebugLog
                            .runtimeLog(TAG, "plugin loaded failed! packageName: " + packageName);
                    return false;
                } else if (!new File(pluginLiteInfo.srcApkPath).exists()) {
                    PluginDebugLog
                            .runtimeLog(TAG,
                                    "Special case apkFile not exist, notify client! packageName: "
                                            + packageName);
                    mLoadedApk = null;
                    return ret;
                } else {
                    try {
                        mLoadedApk = pluginManager
                                .createSubLoadedPlugin(pluginLiteInfo,
                                        ProcessHelper.getCurrentProcessName(mContext));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return ret;
                    }
                    ret = true;
                    PluginDebugLog
                            .runtimeLog(TAG, "plugin loaded success! packageName: " + packageName);
                    return ret;
                }
            } else {
                PluginDebugLog.runtimeLog(TAG, "plugin loaded failed! packageName: " + packageName);
                return ret;
            }
        }

        @Override
        public void run() {
            // Stays false on any exception or unknown package, so the failure message is sent.
            boolean success = false;
            try {
                final PluginLiteInfo packageInfo =
                        PluginPackageManagerNative.getInstance(mHostContext)
                                .getPackageInfo(mPackageName);
                if (packageInfo != null) {
                    PluginDebugLog.runtimeLog(TAG, "doInBackground:" + mPackageName);
                    success = createPluginLoadedApkInstance(mHostContext, packageInfo, mProcessName);
                } else {
                    PluginDebugLog.runtimeLog(TAG, "packageInfo is null before initProxyEnvironment");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An unexpected error drops the package's loading intents before the failure is
                // reported.
                PActivityStackSupervisor.clearLoadingIntent(mPackageName);
            }
            // The message is sent on every path, so the listener always gets exactly one callback
            // per task.
            int messageCode = success
                    ? PluginLoadedApkHandler.PLUGIN_LOADED_APK_CREATE_SUCCESS
                    : PluginLoadedApkHandler.PLUGIN_LOADED_APK_CREATE_FAILED;
            mHandler.sendEmptyMessage(messageCode);
        }

    }

    /**
     * Delivers a task's result on the looper it was created with. The two codes are only distinct
     * message values; any other value is ignored.
     */
    static class PluginLoadedApkHandler extends Handler {

        public static final int PLUGIN_LOADED_APK_CREATE_SUCCESS = 0x10;
        public static final int PLUGIN_LOADED_APK_CREATE_FAILED = 0x20;
        IPluginLoadListener mListener;
        String mPackageName;

        public PluginLoadedApkHandler(IPluginLoadListener listener, String pkgName, Looper looper) {
            super(looper);
            mListener = listener;
            mPackageName = pkgName;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case PLUGIN_LOADED_APK_CREATE_FAILED:
                    if (mListener != null) {
                        mListener.onLoadFailed(mPackageName);
                    }
                    break;
                case PLUGIN_LOADED_APK_CREATE_SUCCESS:
                    if (mListener != null) {
                        mListener.onLoadSuccess(mPackageName);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}

package com.norlelor.video.module.v2;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.basecore.eventbus.MessageEventBusManager;
import com.norlelor.video.module.SharedContext;
import com.norlelor.video.module.api.message.IMessageDispatchApi;
import com.norlelor.video.module.extend.component.ComponentManager;
import com.norlelor.video.module.extend.interceptor.InterceptorManager;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmAction;
import com.norlelor.video.module.extend.rx.MmCallable;
import com.norlelor.video.module.extend.rx.MmCallerObservable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmModuleObservable;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.icommunication.ICommunication;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.internal.ModuleKeeper;
import com.norlelor.video.module.internal.ModuleRouter;
import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.module.v2.dispatcher.ConnectionManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.module.v2.receiver.DispatcherReceiver;

import java.util.List;

import org.greenrobot.eventbus.EventMetroManager;

/**
 * ModuleManager is the business entry to modules, components, interceptors and events.
 */
@Keep
public class ModuleManager {

    public static final String TAG = "MMV2/ModuleManager";

    public static final int VERSION_CODE = 120;

    public static final String VERSION_NAME = "1.0.8.10";

    public static final String GIT_BRANCH_NAME = "develop";

    public static final String GIT_COMMIT_ID = "f19767d64cb23952b5f711327b39a06cbf46dd49";

    /**
     * Unused in the shown methods.
     */
    private static final boolean DEBUG = false;

    private static boolean sEnableCable = false;

    private static boolean isUseEventMetroForBiz = false;

    //This class cannot be instantiated
    private ModuleManager() {
        // no instance
    }

    //*********************************** Cable beginning *****************************************//

    static void initCable(boolean enableCable) {
        sEnableCable = enableCable;
    }

    //************************************ Cable end **********************************************//

    /**
     * Returns the Application Context.
     */
    public static Context getContext() {
        return SharedContext.getInstance().getContext();
    }

    /**
     * Get the host process name.
     */
    public static String getHostProcessName() {
        return SharedContext.getInstance().getHostProcessName();
    }

    /**
     * Get the current process name.
     */
    public static String getCurrentProcessName() {
        return SharedContext.getInstance().getCurrentProcessName();
    }

    /**
     * Get the Module version num.
     */
    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * Get the Module version name.
     */
    public static String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * Whether EventMetro is used for business.
     */
    public static boolean isUseEventMetroForBiz() {
        return isUseEventMetroForBiz;
    }

    /**
     * Set whether EventMetro is used for business.
     */
    public static void setUseEventMetroForBiz(boolean isUseEventMetroForBiz) {
        ModuleManager.isUseEventMetroForBiz = isUseEventMetroForBiz;
    }

    /**
     * Initialize the class. This should only be called one time in your application lifecycle,
     * preferably from {@link Application#onCreate()}.
     *
     * @param context application context
     * @param processName the processName of the app
     * @param keepAlive service keep alive or not
     * @param registerAsync register remote in new thread
     * @param registerRemote register remote in current process or not
     * @param delegateProvider take over when creating a cross-process Module
     */
    public static void init(Context context, String processName,
                            boolean keepAlive, boolean registerAsync, boolean registerRemote,
                            boolean delegateProvider) {
        LogUtils.i(TAG, "initModuleManager:"
                , " processName=", processName
                , ", versionCode=", VERSION_CODE
                , ", versionName=", VERSION_NAME
                , ", branch=", GIT_BRANCH_NAME
                , ", commit=", GIT_COMMIT_ID);
        String packageName = context.getPackageName();
        SharedContext.getInstance().init(context, processName);
        ConnectionManager.getInstance().init(keepAlive, registerAsync, registerRemote,
                delegateProvider);
        DispatcherReceiver.registerReceiver(packageName, context);
        DispatcherReceiver.notifyToSync();
    }

    /**
     * If using EventMetro for business logic, you need to call this method during initialization.
     */
    public static void initEventMetro(String splashActivity, String postActivity) {
        EventMetroManager.getInstance().initEventMetro(splashActivity, postActivity);
    }

    /**
     * Register the eventBus. After registration, eventBus is running in the global.
     *
     * @param lifecycleCallbacks register statistics.
     */
    public static void registerLifecycle(Application app,
                                         Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
        EventMetroManager.getInstance().registerLifecycle(app, lifecycleCallbacks);
    }

    /**
     * Register the eventBus. After registration, eventBus is running in the global.
     */
    public static void registerLifecycle(Application app) {
        EventMetroManager.getInstance().registerLifecycle(app);
    }

    public static boolean registerModules(String processName) {
        // A null context is passed on; the Context overloads below never read it.
        return registerModules(null, processName);
    }

    public static <T> boolean registerModules(Class<T> cls) {
        return registerModules(null, cls);
    }

    /**
     * Nothing is registered here. This only reports whether the local module for processName is
     * already present, which may load it as a side effect of ModuleKeeper.getLocalModule.
     */
    public static boolean registerModules(Context context, String processName) {
        return ModuleKeeper.getLocalModule(processName) != null;
    }

    public static <T> boolean registerModules(Context context, Class<T> cls) {
        return ModuleKeeper.getLocalModule(ModuleSpec.of(cls)) != null;
    }

    /**
     * Type parameter T is unused; disposal is keyed by processName alone.
     */
    public static <T> void dispose(String processName, Object... args) {
        ComponentManager.getInstance().dispose(processName, args);
    }

    @Deprecated
    public static <T> void dispose(Class<T> cls, String processName, Object... args) {
        ModuleSpec moduleSpec = ModuleSpec.of(cls);
        ComponentManager.getInstance().dispose(moduleSpec, args);
    }

    public static <T> void dispose(Class<T> cls, Object... args) {
        ModuleSpec moduleSpec = ModuleSpec.of(cls);
        ComponentManager.getInstance().dispose(moduleSpec, args);
    }

    public static void registerModule(String processName,
                                      ICommunication<? extends ModuleBean> service) {
        ModuleKeeper.registerModule(processName, service);
    }

    public static void unregisterModule(String processName) {
        ModuleKeeper.unregisterModule(processName);
    }

    /**
     * Get module object.
     *
     * @param cls interface of module.
     * @param <T> type of module interface.
     * @return object of the module.
     */
    public static <T> T getModule(Class<T> cls) {
        return ModuleRouter.getModule(ModuleSpec.of(cls));
    }

    /**
     * Get module object; the process name is not used.
     *
     * @param processName the name of the module's process.
     * @param cls the interface of module.
     * @param <T> the type of module interface.
     * @return object of the module.
     */
    public static <T> T getModule(String processName, Class<T> cls) {
        return ModuleRouter.getModule(ModuleSpec.of(cls));
    }

    /**
     * Get module object in the specified process.
     */
    public static <T> T getModule(Class<T> cls, String processName) {
        return ModuleRouter.getModule(ModuleSpec.of(cls, processName));
    }

    /**
     * Get module object in the specified process; the module name is not used.
     */
    public static <T> T getModule(String processName, String moduleName, Class<T> cls) {
        // moduleName is ignored; only cls and processName build the spec.
        return ModuleRouter.getModule(ModuleSpec.of(cls, processName));
    }

    /**
     * Get local module object.
     */
    public static <T> T getLocalModule(Class<T> cls) {
        return ModuleRouter.getModule(ModuleSpec.ofLocal(cls));
    }

    /**
     * Get module object in the specified remote process.
     */
    public static <T> T getRemoteModule(Class<T> cls, String processName) {
        // Builds the same spec as getModule(Class, String). Remote routing depends on
        // ModuleSpec.of with a process name.
        return ModuleRouter.getModule(ModuleSpec.of(cls, processName));
    }

    /**
     * Proxy to MessageEventBusManager#register(Object).
     */
    @Deprecated
    public static void registerEvent(Object subscriber) {
        LogUtils.d(TAG, "registerEvent, subscriber=", subscriber);
        MessageEventBusManager.getInstance().register(subscriber);
    }

    /**
     * Proxy to MessageEventBusManager#unregister(Object).
     */
    @Deprecated
    public static void unregisterEvent(Object subscriber) {
        LogUtils.d(TAG, "unregisterEventSubscriber, subscriber=", subscriber);
        MessageEventBusManager.getInstance().unregister(subscriber);
    }

    /**
     * Proxy to MessageEventBusManager#register(Object).
     */
    public static void registerEventSubscriber(Object subscriber) {
        LogUtils.d(TAG, "registerEvent, subscriber=", subscriber);
        MessageEventBusManager.getInstance().register(subscriber);
    }

    /**
     * Proxy to MessageEventBusManager#unregister(Object).
     */
    public static void unregisterEventSubscriber(Object subscriber) {
        LogUtils.d(TAG, "unregisterEventSubscriber, subscriber=", subscriber);
        MessageEventBusManager.getInstance().unregister(subscriber);
    }

    /**
     * Dispatch event in current process.
     */
    public static void postEvent(Object event) {
        LogUtils.d(TAG, "postEvent, event=", event);

        // If no local message-dispatch module is found, the event is dropped without error.
        IMessageDispatchApi mdoudle = ModuleKeeper.getLocalModule(
                ModuleSpec.of(IMessageDispatchApi.class));
        if (mdoudle != null) {
            // The first argument is passed as null for every dispatch in this class.
            mdoudle.postEvent(null, event);
        }
    }

    /**
     * Dispatch sticky event in current process.
     */
    public static void postEventSticky(Object event) {
        LogUtils.d(TAG, "postEvent, event=", event);

        IMessageDispatchApi mdoudle = ModuleKeeper.getLocalModule(
                ModuleSpec.of(IMessageDispatchApi.class));
        if (mdoudle != null) {
            mdoudle.postEventSticky(null, event);
        }
    }

    /**
     * Dispatch event in current process and other processes.
     */
    public static void postGlobalEvent(Object event) {
        LogUtils.d(TAG, "postGlobalEvent, event=", event);
        // Delivers locally first, then once per remote process. A process that is both local and
        // in the remote list would get the event twice.
        postEvent(event);

        List<String> list = ModuleCenter.getInstance()
                .findAllRemoteProcesses("message_dispatch");
        // A null list means remote delivery is skipped; local delivery has already happened.
        if (list == null) {
            return;
        }
        for (String p : list) {
            IMessageDispatchApi mdoudle = ModuleKeeper.getRemoteModule(
                    ModuleSpec.of(IMessageDispatchApi.class, p));
            // An unreachable remote process is skipped, and the loop continues with the rest.
            if (mdoudle != null) {
                mdoudle.postEvent(null, event);
            }
        }
    }

    /**
     * Dispatch sticky event in current process and other processes.
     */
    public static void postGlobalEventSticky(Object event) {
        LogUtils.d(TAG, "postGlobalEvent, event=", event);
        // Same order as postGlobalEvent, using the sticky variants on both the local and remote
        // sides.
        postEventSticky(event);

        List<String> list = ModuleCenter.getInstance()
                .findAllRemoteProcesses("message_dispatch");
        if (list == null) {
            return;
        }
        for (String p : list) {
            IMessageDispatchApi mdoudle = ModuleKeeper.getRemoteModule(
                    ModuleSpec.of(IMessageDispatchApi.class, p));
            if (mdoudle != null) {
                mdoudle.postEventSticky(null, event);
            }
        }
    }

    /**
     * Returns true if module loaded, otherwise returns false
     */
    @Deprecated
    public static <T> boolean isModuleLoaded(ModuleSpec<T> moduleSpec) {
        // Checks by module name string, while the Class overload passes the spec itself.
        return ModuleKeeper.isModuleLoaded(moduleSpec.getModuleName());
    }

    /**
     * Returns true if module loaded, otherwise returns false
     */
    @Deprecated
    public static <T> boolean isModuleLoaded(Class<T> cls) {
        return ModuleKeeper.isModuleLoaded(ModuleSpec.of(cls));
    }

    /**
     * Returns true if module loaded, otherwise returns false
     */
    @Deprecated
    public static <T> boolean isModuleLoaded(String processName) {
        return ModuleKeeper.isModuleLoaded(processName);
    }

    /**
     * Returns true if module registered, otherwise returns false
     */
    @Deprecated
    public static <T> boolean isModuleRegistered(ModuleSpec<T> moduleSpec) {
        // The deprecated overloads always include remote modules; use the two-argument forms to
        // limit the check to the local process.
        return ModuleKeeper.isModuleRegistered(moduleSpec.getModuleName(), true);
    }

    /**
     * Returns true if module registered, otherwise returns false
     */
    @Deprecated
    public static <T> boolean isModuleRegistered(Class<T> cls) {
        return ModuleKeeper.isModuleRegistered(ModuleSpec.of(cls), true);
    }

    public static <T> boolean isModuleRegistered(ModuleSpec<T> moduleSpec,
                                                 boolean includeRemote) {
        return ModuleKeeper.isModuleRegistered(moduleSpec.getModuleName(), includeRemote);
    }

    public static <T> boolean isModuleRegistered(Class<T> cls, boolean includeRemote) {
        return ModuleKeeper.isModuleRegistered(ModuleSpec.of(cls), includeRemote);
    }

    /**
     * Returns true if module registered, otherwise returns false
     */
    @Deprecated
    public static <T> boolean isModuleRegistered(String processName) {
        return ModuleKeeper.isModuleRegistered(processName, true);
    }

    public static <T> boolean isModuleRegistered(String processName, boolean includeRemote) {
        return ModuleKeeper.isModuleRegistered(processName, includeRemote);
    }


    /**
     * Return a new instance of MmObservable for biz in current process.
     *
     * @param cls interface of module.
     */
    public static <V> MmObservable<V> withModule(final Class<V> cls) {
        return MmModuleObservable.of(cls);
    }

    /**
     * Return a new instance of MmObservable for biz in specified process.
     *
     * @param cls interface of module.
     */
    public static <V> MmObservable<V> withRemoteModule(final Class<V> cls, String processName) {
        return MmModuleObservable.of(cls, processName);
    }

    /**
     * Return a new instance of MmObservable for biz in Remote process.
     *
     * @param cls interface of module.
     */
    public static <V> MmObservable<V> withRemoteModule(final Class<V> cls) {
        return MmModuleObservable.ofRemote(cls);
    }

    /**
     * Return a new instance of MmObservable for biz in global(Local).
     *
     * @param cls interface of module.
     */
    public static <V> MmObservable<V> withLocalModule(final Class<V> cls) {
        return MmModuleObservable.ofLocal(cls);
    }

    /**
     * Return a new instance of MmObservable for biz in current process.
     *
     * @param cls interface of module.
     */
    public static <V, T> MmObservable<V> withModule(final Class<T> cls, final MmAction<V, T> action) {
        final ModuleSpec v = ModuleSpec.of(cls);

        // The module is resolved when the returned observable calls the callable, not when this
        // method runs. action.execute receives whatever ModuleKeeper returns, including null.
        return MmCallerObservable.of(new MmInvocation(v), new MmCallable<V>() {
            @Override
            public V call() {
                Object mv = ModuleKeeper.getModule(v);
                return action.execute((T) mv);
            }
        });
    }

    /**
     * Return a new instance of MmObservable for biz in specified process.
     *
     * @param cls interface of module.
     */
    public static <V, T> MmObservable<V> withRemoteModule(final Class<T> cls,
                                                          final String processName,
                                                          final MmAction<V, T> action) {
        final ModuleSpec v = ModuleSpec.of(cls, processName);
        return MmCallerObservable.of(new MmInvocation(v), new MmCallable<V>() {
            @Override
            public V call() {
                // The spec is captured as final, so later calls of this observable target the same
                // process.
                Object mv = ModuleKeeper.getRemoteModule(v);
                return action.execute((T) mv);
            }
        });
    }

    /**
     * Return a new instance of MmObservable for biz in global(Local).
     *
     * @param cls interface of module.
     */
    public static <V, T> MmObservable<V> withLocalModule(final Class<T> cls,
                                                         final MmAction<V, T> action) {
        final ModuleSpec v = ModuleSpec.ofLocal(cls);
        return MmCallerObservable.of(new MmInvocation(v), new MmCallable<V>() {
            @Override
            public V call() {
                Object mv = ModuleKeeper.getLocalModule(v);
                return action.execute((T) mv);
            }
        });
    }

    /**
     * Register an InterceptObservable for business.
     *
     * @param key The eventName string.
     * @param interceptObservable A new instance of InterceptObservable.
     */
    public static void registerInterceptor(String key, InterceptObservable<?, ?> interceptObservable) {
        InterceptorManager.getInstance().addInterceptor(key, interceptObservable);
    }

    /**
     * Unregister an InterceptObservable.
     *
     * @param key The eventName string.
     * @param interceptObservable The registered InterceptObservable.
     */
    public static void unregisterInterceptor(String key, InterceptObservable<?, ?> interceptObservable) {
        InterceptorManager.getInstance().removeInterceptor(key, interceptObservable);
    }
}

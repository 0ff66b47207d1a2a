package com.norlelor.video.module.internal;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlelor.video.module.SharedContext;
import com.norlelor.video.module.icommunication.ICommunication;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.module.v2.internal.RemoteInvocationHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Managing local modules, such as registration, create or get the module instance, and the creation
 * of a proxy returned for remote modules.
 */
@Keep
public class ModuleKeeper {
    private static final String TAG = "MMV2/ModuleKeeper";
    private static final boolean DEBUG = false;

    public static final String DEFAULT_PACKAGE_NAME = "com.norlelor.video.module";
    public static final String DEFAULT_CLASS_PREFIX = "ModuleRegister";
    public static final String DEFAULT_REGISTER_METHOD = "registerModules";

    /**
     * Remote proxies keyed by "process/canonical interface name", e.g. "app:push/com.x.IFoo";
     * entries are never removed.
     */
    private static final Map<String, Object> sRemoteModule = new ConcurrentHashMap<String, Object>();
    /**
     * Classes found by isModuleLoaded, reused by tryRegisterModules so Class.forName runs at most
     * once per name on success.
     */
    private static final Map<String, Class<?>> sLoadedModule = new ConcurrentHashMap<String, Class<?>>();
    /**
     * Modules whose register method completed; cleared per name only by onModuleUnregistered.
     */
    private static final Map<String, Class<?>> sRegisteredModule = new ConcurrentHashMap<String, Class<?>>();

    /**
     * Gets an existed module implementation
     *
     * @param moduleName Module name
     * @return Returns null if the module is not created or it not be registered
     */
    @Nullable
    public static Object getLocalModule(String moduleName) {
        return getLocalModule(moduleName, true);
    }

    /**
     * Registers a module to the module manager. If the modules has dependencies, it must register
     * the dependent modules before call this.
     *
     * @param moduleName    Module name
     * @param communication Communication to the module
     */
    public static void registerModule(String moduleName,
                                      ICommunication<? extends ModuleBean> communication) {
        ModuleCenter.getInstance().registerModule(moduleName, communication);
    }

    /**
     * Unregisters a module from the module manager
     *
     * @param moduleName Module name
     */
    public static void unregisterModule(String moduleName) {
        ModuleCenter.getInstance().unregisterModule(moduleName);
    }

    /**
     * Gets an existed module implementation
     *
     * @param moduleSpec Module Spec
     * @return Returns null if the module is not created or it not be registered
     */
    @Nullable
    public static <T> T getModule(ModuleSpec<T> moduleSpec) {
        return getModule(moduleSpec, true);
    }

    /**
     * Gets a module implementation, local or remote depending on the spec.
     *
     * @param moduleSpec        Module Spec
     * @param requireRegistered Passed to the module center when looking up the local module
     * @return Returns null if the module is not created or it not be registered
     */
    @Nullable
    public static <T> T getModule(ModuleSpec<T> moduleSpec, boolean requireRegistered) {
        // Explicit local or remote specs never fall back to the other kind; only a spec with
        // neither flag tries both.
        if (moduleSpec.isLocalModule()) {
            return getLocalModule(moduleSpec, requireRegistered);
        }
        if (moduleSpec.isRemoteModule()) {
            return getRemoteModule(moduleSpec);
        }
        // local module has priority
        T m = getLocalModule(moduleSpec, requireRegistered);
        return m != null ? m : getRemoteModule(moduleSpec);
    }

    /**
     * Gets an existed module implementation
     *
     * @param moduleName        Module name
     * @param requireRegistered Passed to the module center when looking up the module
     * @return Returns null if the module is not created or it not be registered
     */
    @Nullable
    public static Object getLocalModule(String moduleName, boolean requireRegistered) {
        return ModuleCenter.getInstance().getModule(moduleName, requireRegistered);
    }

    /**
     * Gets an existed module implementation
     *
     * @param moduleSpec        Module Spec
     * @param requireRegistered Passed to the module center when looking up the module
     * @return Returns null if the module is not created or it not be registered
     */
    @Nullable
    public static <T> T getLocalModule(ModuleSpec<T> moduleSpec) {
        return getLocalModule(moduleSpec, true);
    }

    @Nullable
    public static <T> T getLocalModule(ModuleSpec<T> moduleSpec, boolean requireRegistered) {
        String name = moduleSpec.getModuleName();
        Object module = ModuleCenter.getInstance().getModule(name, requireRegistered);
        if (module != null) {
            Class<T> interfaceClass = moduleSpec.getInterface();
            // Check it is an instance of specified class
            if (interfaceClass == null || interfaceClass.isInstance(module)) {
                return (T) module;
            }
        }
        return null;

    }

    /**
     * @hide
     */
    @Nullable
    public static <T> T getRemoteModule(ModuleSpec<T> moduleSpec) {
        String processName = moduleSpec.getProcessName();
        String moduleName = moduleSpec.getModuleName();
        // An explicit process must be one the module center lists for this module; otherwise no
        // proxy is made and null is returned.
        if (!TextUtils.isEmpty(processName)) {
            // Check if the process is available
            if (!ModuleCenter.getInstance().findAllRemoteProcesses(moduleName).contains(processName)) {
                return null;
            }
        } else {
            // Without a process, the module center picks one; if it finds none the lookup returns
            // null.
            processName = ModuleCenter.getInstance().findRemoteProcess(moduleName);
            if (TextUtils.isEmpty(processName)) {
                return null;
            }
        }

        Class<T> interfaceClass = moduleSpec.getInterface();
        T m;

        // The interface must be non-null here; a spec from a non-interface class cannot reach this
        // point because parseModuleApi rejects it.
        String className = interfaceClass.getCanonicalName();
        String key = (TextUtils.isEmpty(processName) ? "" : processName) + "/" + className;
        // Check-then-put is not atomic, so two threads may each build a proxy and the later put
        // wins; both proxies target the same process and interface.
        if (sRemoteModule.containsKey(key)) {
            m = (T) sRemoteModule.get(key);
        } else {
            m = (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                    new Class[]{interfaceClass}, new RemoteInvocationHandler(processName, interfaceClass));
            sRemoteModule.put(key, m);
        }
        return m;
    }

    /**
     * Tries to register the modules through the generated register class of the module.
     *
     * @return true if the modules are registered.
     */
    public static <T> boolean tryRegisterModules(ModuleSpec<T> moduleSpec) {
        return tryRegisterModules(null, moduleSpec.getModuleName());
    }

    /**
     * Tries to register the modules through the generated register class of the module.
     *
     * @param context If the modules need a context to initialize
     * @return true if the modules are registered.
     */
    public static boolean tryRegisterModules(Context context, String modelName) {
        try {
            // A name already registered returns true without invoking the register method again.
            if (sRegisteredModule.get(modelName) != null) {
                // Already registered
                return true;
            }

            Class<?> clazz = sLoadedModule.get(modelName);
            if (clazz == null) {
                // Generated class name, e.g. module "Player" gives
                // "com.norlelor.video.module.ModuleRegisterPlayer".
                String className = DEFAULT_PACKAGE_NAME + "." + DEFAULT_CLASS_PREFIX + modelName;
                clazz = Class.forName(className);
            }

            Method m = clazz.getDeclaredMethod(DEFAULT_REGISTER_METHOD, Context.class);
            m.setAccessible(true);
            // A null context is replaced by the shared application context before the static
            // register method runs.
            m.invoke(null, context == null ? SharedContext.getInstance().getContext() : context);
            // Recorded only after invoke returns; any failure, including an exception thrown
            // inside the register method, is logged and yields false, so a later call retries.
            sRegisteredModule.put(modelName, clazz);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }

    /**
     * Tries to register the modules through the generated register class of the module.
     *
     * @return true if the modules are registered.
     */
    public static boolean tryRegisterModules(String modelName) {
        return tryRegisterModules(null, modelName);
    }

    /**
     * @hide
     */
    public static boolean onModuleUnregistered(String moduleName, String processName,
                                               Object extra) {
        // Forgetting the registration lets a later tryRegisterModules run the generated register
        // method again.
        sRegisteredModule.remove(moduleName);
        return true;
    }

    /**
     * @hide
     */
    public static boolean onModuleRegistered(String moduleName, String processName, Object extra) {
        return true;
    }

    /**
     * Whether the module is loaded
     */
    public static boolean isModuleLoaded(String moduleName) {
        String className = null;
        try {
            if (sRegisteredModule.get(moduleName) != null) {
                return true;
            }

            if (sLoadedModule.get(moduleName) != null) {
                return true;
            }
            className = DEFAULT_PACKAGE_NAME + "." + DEFAULT_CLASS_PREFIX + moduleName;
            // Loading the class only proves it exists; it does not register the module, so a true
            // result here does not mean isModuleRegistered is true.
            Class<?> clazz = Class.forName(className);
            sLoadedModule.put(moduleName, clazz);
            return true;
        } catch (Exception e) {
            LogUtils.i(TAG, "Module is not loaded, className=", className);
        }
        return false;
    }

    /**
     * Whether the module is loaded
     */
    public static <T> boolean isModuleLoaded(ModuleSpec<T> moduleSpec) {
        return isModuleLoaded(moduleSpec.getModuleName());
    }

    /**
     * Whether the module is registered
     */
    public static boolean isModuleRegistered(String moduleName) {
        return isModuleRegistered(moduleName, true);
    }

    /**
     * Whether the module is registered
     */
    public static boolean isModuleRegistered(String moduleName, boolean autoRegister) {
        // Passes false so this probe does not itself require registration in the module center.
        Object module = getLocalModule(moduleName, false);
        if (module != null) {
            return true;
        }

        Class<?> clazz = sRegisteredModule.get(moduleName);
        if (clazz != null) {
            return true;
        }

        // With autoRegister, a missing module triggers the generated register method as a side
        // effect of this query.
        if (autoRegister) {
            boolean isSuccess = tryRegisterModules(moduleName);
            return isSuccess;
        }
        return false;
    }

    /**
     * Whether the module is registered
     */
    public static <T> boolean isModuleRegistered(ModuleSpec<T> moduleSpec, boolean autoRegister) {
        return isModuleRegistered(moduleSpec.getModuleName(), autoRegister);
    }

    /**
     * Whether the module is registered
     */
    public static <T> boolean isModuleRegistered(ModuleSpec<T> moduleSpec) {
        return isModuleRegistered(moduleSpec.getModuleName());
    }

    /**
     * Tries to register the modules through the generated register class of the module.
     *
     * @param context If the modules need a context to initialize
     * @return true if the modules are registered.
     */
    public static <T> boolean tryRegisterModules(Context context, ModuleSpec<T> moduleSpec) {
        return tryRegisterModules(context, moduleSpec.getModuleName());
    }
}

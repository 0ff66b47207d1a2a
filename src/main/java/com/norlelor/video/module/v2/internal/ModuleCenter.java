/*
 * Keeps, for the current process, one shared registry of module instances, module providers and
 * the process names each module lives in. getModule looks in the local pool first. When allowed
 * and globally enabled, it then lets ModuleKeeper try to register the module. Last, it asks the
 * provider if the module's process set names this process or "ALL". Any instance it creates goes
 * through registerModule, which records the current process and notifies the lifecycle manager.
 * The process sets are plain LinkedHashSets, so reads and changes lock on the map itself, and the
 * remote-process queries copy a set under that lock before filtering it.
 */
package com.norlelor.video.module.v2.internal;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlelor.video.module.SharedContext;
import com.norlelor.video.module.extend.MmGlobalConfig;
import com.norlelor.video.module.internal.ModuleKeeper;
import com.norlelor.video.module.lifecycle.MmLifecycleManager;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.MMConfigHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description :
 * 模块中心，管理所有模块的实例引用
 * Modules Center, which managing instance reference for module.
 */
@Keep
public class ModuleCenter {

    private static final String TAG = "MMV2/ModuleCenter";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ModuleCenter sInstance;

    public static ModuleCenter getInstance() {
        if (sInstance == null) {
            synchronized (ModuleCenter.class) {
                if (sInstance == null) {
                    sInstance = new ModuleCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 本地模块池，用于存储本进程中的模块实例，一旦注册可对调用方共享
     * local module pool contains instance of all modules in current process which are available
     * for all callers after registered.
     */
    private Map<String, Object> mLocalModules = new ConcurrentHashMap<>(MMConfigHolder.sInitCapacity);

    /**
     * 存储模块对应的进程快照
     * module process map cache instance
     */
    private final Map<String, Set<String>> mModuleProcessMap = new ConcurrentHashMap<>(MMConfigHolder.sInitCapacity);

    /**
     * 存储模块提供者
     * a map cache of the module providers
     */
    private Map<String, IModuleProvider> mModuleProvider = new ConcurrentHashMap<>(MMConfigHolder.sInitCapacity);

    /**
     * Every process name passed to addProcess; getProcessSet merges these names into any module
     * set that contains "ALL".
     */
    private final Set<String> mAllProcessSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Returns the live set stored in the map, not a copy, so callers copy it under the map's lock
     * before iterating it; returns an empty set when the module is unknown.
     */
    private Set<String> getProcessSet(String moduleName) {
        synchronized (mModuleProcessMap) {
            Set<String> set = mModuleProcessMap.get(moduleName);
            if (set != null) {
                // A set naming "ALL" is widened in place, so the merged names stay in it
                // afterwards; locks are taken map first, then this set.
                if (set.contains("ALL")) {
                    synchronized (mAllProcessSet) {
                        set.addAll(mAllProcessSet);
                    }
                }

                return set;
            }
        }

        return Collections.emptySet();
    }

    public void addProcess(String processName) {
        mAllProcessSet.add(processName);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Module Queries APIs                                         //
    ///////////////////////////////////////////////////////////////////////////

    public List<String> findAllRemoteProcesses(String moduleName) {
        Set<String> processSet;
        synchronized (mModuleProcessMap) {
            // Copying inside the lock lets the loop below run while other threads register or
            // unregister processes for the module.
            processSet = new LinkedHashSet<>(getProcessSet(moduleName));
        }
        String currentProcessName = SharedContext.getInstance().getCurrentProcessName();

        List<String> remoteProcessSet = new ArrayList<>();

        // Example: the set is {"ALL", "main", ":push"}, addProcess has seen ":web", and this
        // process is "main". The result is [":push", ":web"], in insertion order.
        for (String item : processSet) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if ("ALL".equals(item)) {
                continue;
            }
            if (item.equals(currentProcessName)) {
                continue;
            }

            remoteProcessSet.add(item);
        }
        return remoteProcessSet;
    }

    @Nullable
    public String findRemoteProcess(String moduleName) {
        Set<String> processSet;
        synchronized (mModuleProcessMap) {
            processSet = new LinkedHashSet<>(getProcessSet(moduleName));
        }
        String currentProcessName = SharedContext.getInstance().getCurrentProcessName();

        for (String item : processSet) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if ("ALL".equals(item)) {
                continue;
            }
            if (item.equals(currentProcessName)) {
                continue;
            }

            // The first eligible name in insertion order wins; if the set holds only empty names,
            // "ALL" or the current process, the method returns null.
            return item;
        }

        return null;
    }

    @Nullable
    public Object getModule(String moduleName) {
        // Defaults to allowing the auto-registration step.
        return getModule(moduleName, true);
    }

    /**
     * Returns the live map, not a copy, so its sets are the same objects this class guards with
     * the map's lock.
     */
    public Map<String, Set<String>> getModuleProcessMap() {
        return mModuleProcessMap;
    }

    public IModuleProvider getModuleProvider(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        return mModuleProvider.get(moduleName);
    }

    @Deprecated
    public void initModuleInstanceMap(String moduleName, String instanceKey, Object instance) {

    }

    public void initModuleProcessMap(String moduleName, List<String> process) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // Replaces any earlier set for the module with a copy of the list, duplicates dropped and
        // order kept; this runs without the map lock.
        mModuleProcessMap.put(moduleName, new LinkedHashSet<>(process));
    }

    public void registerModule(String moduleName, Object moduleImpl) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        String currentProcessName = SharedContext.getInstance().getCurrentProcessName();
        LogUtils.i(TAG, "registerModule ", moduleName,", [", currentProcessName,"], ",moduleImpl);

        // Replaces any instance already held under the name; ConcurrentHashMap rejects null
        // values, so a null moduleImpl throws NullPointerException here.
        mLocalModules.put(moduleName, moduleImpl);


        // The current process is recorded before the lifecycle callback, so listeners already find
        // this process in the module's set.
        registerProcess(moduleName, currentProcessName);
        MmLifecycleManager.getInstance().onModuleRegistered(moduleName, currentProcessName, moduleImpl);
    }

    public void registerModuleProvider(String moduleName, IModuleProvider provider) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        mModuleProvider.put(moduleName, provider);
    }

    public void registerProcess(String moduleName, String processName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        synchronized (mModuleProcessMap) {
            Set<String> set = mModuleProcessMap.get(moduleName);
            // The first process for a module creates its set; putting back an existing set changes
            // nothing.
            if (set == null) {
                set = new LinkedHashSet<>();
            }
            set.add(processName);

            mModuleProcessMap.put(moduleName, set);
        }
    }

    public void unregisterModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        String currentProcessName = SharedContext.getInstance().getCurrentProcessName();
        LogUtils.i(TAG, "unregisterModule ", moduleName,", [", currentProcessName,"]");

        // Null when nothing was registered; the process is still removed and listeners are still
        // called, with null as the instance.
        Object discardInstance = mLocalModules.remove(moduleName);


        unregisterProcess(moduleName, currentProcessName);
        MmLifecycleManager.getInstance().onModuleUnregistered(moduleName, currentProcessName, discardInstance);
    }

    public void unregisterProcess(String moduleName, String processName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        synchronized (mModuleProcessMap) {
            Set<String> set = mModuleProcessMap.get(moduleName);
            if (set != null) {
                // Only this process name is removed; an emptied set stays in the map.
                set.remove(processName);
            }
        }
    }

    /**
     * 合并更新模块进程映射
     */
    public void updateModuleProcessMap(Map<String, Set<String>> update) {
        if (null == update || update.isEmpty()) {
            return;
        }
        synchronized (mModuleProcessMap) {
            for (Map.Entry<String, Set<String>> ease : update.entrySet()) {
                Set<String> set = mModuleProcessMap.get(ease.getKey());
                if (set == null) {
                    // An unknown module takes the caller's set object itself, so later merges add
                    // into that same object; a known module gets the new names appended to its
                    // set.
                    mModuleProcessMap.put(ease.getKey(), ease.getValue());
                } else {
                    set.addAll(ease.getValue());
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Module Getter APIs                                         //
    ///////////////////////////////////////////////////////////////////////////

    @Nullable
    public Object getModule(String moduleName, boolean lookUpRemote) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        LogUtils.d(TAG, ">>> getModule ", moduleName);
        // The local pool is checked first, so an instance already registered is reused without
        // asking anything else.
        Object module = mLocalModules.get(moduleName);

        if (module != null) {
            return module;
        }

        // Try to register the module automatically.
        if (lookUpRemote && MmGlobalConfig.isAutoRegisterEnabled()) {
            ModuleKeeper.tryRegisterModules(SharedContext.getInstance().getContext(), moduleName);
            // The pool is read again because the registration attempt may have put the instance
            // there.
            module = mLocalModules.get(moduleName);
            if (module != null) {
                return module;
            }
        }

        // Create the module from its provider if it may live in this process.
        IModuleProvider provider = mModuleProvider.get(moduleName);
        if (provider != null) {
            String currentProcessName = SharedContext.getInstance().getCurrentProcessName();
            Set<String> processSet = getProcessSet(moduleName);
            // A provider only builds the module when the process set names this process or "ALL".
            // Otherwise the method returns null, even though a provider exists.
            if (processSet.contains("ALL")
                    || processSet.contains(currentProcessName)) {
                module = provider.get(moduleName);
                if (module != null) {
                    // Registering the new instance puts it in the pool, so the next call returns
                    // it at the first lookup and the provider is not asked again.
                    registerModule(moduleName, module);
                    return module;
                }
            }
        }

        return null;
    }
}

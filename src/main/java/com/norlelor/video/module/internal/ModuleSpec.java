package com.norlelor.video.module.internal;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.module.SharedContext;

/**
 * Domain model for module Spec, converted from {@link ModuleApi}, used to initialize the module
 */
@Keep
public class ModuleSpec<T> {
    /**
     * The module interface class
     */
    private final Class<T> mInterface;

    /**
     * Module interface annotation
     */
    private final ModuleApi mModuleApi;

    /**
     * The id of a module
     */
    private final int mModuleId;

    /**
     * The name of a module
     */
    private final String mModuleName;

    /**
     * The name of process that the module running in
     * If the value is null or empty, no process is specified
     */
    private final String mProcessName;

    /**
     * Returns true if it is a local module
     */
    private final boolean mIsLocalModule;


    /**
     * Returns true if it is a remote module
     */
    private final boolean mIsRemoteModule;

    /**
     * Constructor
     * 'public' Construct a new instance of a Module (interface class). The module will be defined
     * with default policy, neither local nor remote
     *
     * @param interfaceClass Module interface class
     */
    public static <V> ModuleSpec<V> of(Class<V> interfaceClass) {
        return new ModuleSpec(interfaceClass);
    }

    /**
     * Constructor
     * 'public' Construct a new instance of a Module (interface class), as a remote module
     *
     * @param interfaceClass Module interface class
     */
    public static <V> ModuleSpec<V> ofRemote(Class<V> interfaceClass) {
        return new ModuleSpec(interfaceClass, false);
    }

    /**
     * Constructor
     * 'public' Construct a new instance of a Module (interface class), as a local module in the
     * current process
     *
     * @param interfaceClass Module interface class
     */
    public static <V> ModuleSpec<V> ofLocal(Class<V> interfaceClass) {
        return new ModuleSpec(interfaceClass, true);
    }

    /**
     * Constructor
     * 'public' Construct a new instance of a Module (interface class). If the process name equals
     * the current process, the module is local, otherwise it is remote
     *
     * @param interfaceClass Module interface
     * @param processName    Process Name to ipc.
     */
    public static <V> ModuleSpec<V> of(Class<V> interfaceClass, String processName) {
        return new ModuleSpec(interfaceClass, processName);
    }

    /**
     * Clone another module spec.
     */
    public static <V> ModuleSpec<V> of(ModuleSpec<V> spec) {
        return new ModuleSpec(spec);
    }

    @SuppressWarnings("unchecked")
    public ModuleSpec(ModuleSpec<T> spec) {
        // Copies field by field without reparsing the annotation or re-resolving the process name.
        this.mInterface = spec.mInterface;
        this.mModuleApi = spec.mModuleApi;
        this.mModuleId = spec.mModuleId;
        this.mModuleName = spec.mModuleName;
        this.mProcessName = spec.mProcessName;
        this.mIsLocalModule = spec.mIsLocalModule;
        this.mIsRemoteModule = spec.mIsRemoteModule;
    }

    /**
     * @hide
     */
    public ModuleSpec(Class<T> interfaceClass) {
        this.mInterface = interfaceClass;
        // Throws IllegalArgumentException for a non-interface or for a missing or unnamed
        // ModuleApi annotation, so every constructed spec has a name.
        this.mModuleApi = ModuleHelper.parseModuleApi(interfaceClass);
        this.mModuleName = mModuleApi.name();
        this.mModuleId = mModuleApi.id();
        this.mProcessName = null;
        this.mIsLocalModule = false;
        this.mIsRemoteModule = false;
    }

    /**
     * @hide
     */
    public ModuleSpec(Class<T> interfaceClass, String processName) {
        this.mInterface = interfaceClass;
        this.mModuleApi = ModuleHelper.parseModuleApi(interfaceClass);
        this.mModuleName = mModuleApi.name();
        this.mModuleId = mModuleApi.id();
        // Null or empty process yields the default policy: neither local nor remote, and the
        // process name is kept as given.
        if (TextUtils.isEmpty(processName)) {
            this.mProcessName = processName;
            this.mIsLocalModule = false;
            this.mIsRemoteModule = false;
            return;
        }

        // A leading colon marks a private process suffix, e.g. host "com.app" and ":push" become
        // "com.app:push".
        if (processName.startsWith(":")) {
            processName = SharedContext.getInstance().getHostProcessName() + processName;
        }

        this.mProcessName = processName;
        // Local exactly when the resolved name equals the current process name; any other name
        // makes it remote.
        if (this.mProcessName.equals(SharedContext.getInstance().getCurrentProcessName())) {
            this.mIsLocalModule = true;
            this.mIsRemoteModule = false;
        } else {
            this.mIsLocalModule = false;
            this.mIsRemoteModule = true;
        }
    }

    /**
     * @hide
     */
    public ModuleSpec(Class<T> interfaceClass, boolean localFirst) {
        this.mInterface = interfaceClass;
        this.mModuleApi = ModuleHelper.parseModuleApi(interfaceClass);
        this.mModuleName = mModuleApi.name();
        this.mModuleId = mModuleApi.id();

        if (localFirst) {
            // Local specs carry the current process name, so proxy cache keys include it; remote
            // specs leave it null and let the module center choose a process.
            this.mProcessName = SharedContext.getInstance().getCurrentProcessName();
            this.mIsLocalModule = true;
            this.mIsRemoteModule = false;
        } else {
            this.mProcessName = null;
            this.mIsLocalModule = false;
            this.mIsRemoteModule = true;
        }
    }

    /**
     * Gets the module interface class
     */
    public Class<T> getInterface() {
        return mInterface;
    }

    /**
     * Gets module interface annotation
     */
    public ModuleApi getModuleApi() {
        return mModuleApi;
    }


    /**
     * Gets the module id
     *
     * @hide
     */
    public int getModuleId() {
        return mModuleId;
    }

    /**
     * Gets the module name
     *
     * @hide
     */
    public String getModuleName() {
        return mModuleName;
    }

    /**
     * Gets the process name
     * If the value is null or empty, no process is specified
     */
    public String getProcessName() {
        return mProcessName;
    }

    /**
     * Gets max of retry limits
     *
     * @hide
     */
    public int getRetryLimits() {
        // Read from the annotation on each call rather than stored in the spec.
        return mModuleApi.retryLimits();
    }

    /**
     * Returns true if it is a local module
     *
     * @hide
     */
    public boolean isLocalModule() {
        return mIsLocalModule;
    }

    /**
     * Returns true if it is a remote module
     *
     * @hide
     */
    public boolean isRemoteModule() {
        return mIsRemoteModule;
    }

    @Override
    public String toString() {
        return "ModuleSpec{" +
                "mInterface=" + mInterface +
                ", mProcessName='" + mProcessName + '\'' +
                ", mModuleName='" + mModuleName + '\'' +
                ", mIsLocalModule=" + mIsLocalModule +
                ", mIsRemoteModule=" + mIsRemoteModule +
                '}';
    }
}

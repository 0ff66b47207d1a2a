/*
 * Registers MultiscreenStartApiLocal.getInstance() under the key "MultiscreenStartApiMainProcess".
 * The key differs from the class name, so callers must look it up by this exact key string. The
 * provider path and the direct path both record the fixed process list ["ALL"] for the key. The
 * direct path then registers with the v2 and icommunication ModuleManager without any process-name
 * check.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.multiscreen.MultiscreenStartApiLocal;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

/**
 * 模块提供者
 */
public class ModuleRegisterMultiscreenStartApiMainProcess {
    /**
     * 在所有进程注册MultiscreenStartApiMainProcess模块实例
     */
    public static void registerModuleProvider(Context context, String processNames) {
        // Fixed one-element list ["ALL"], independent of the argument.
        List<String> targetProcessNameList = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap("MultiscreenStartApiMainProcess", targetProcessNameList);
        ModuleCenter.getInstance().registerModuleProvider("MultiscreenStartApiMainProcess", new IModuleProvider() {
            @Override
            public Object get(String currentProcessName) {
                // The key is "MultiscreenStartApiMainProcess", but the object returned is the
                // MultiscreenStartApiLocal singleton, fetched only when get is called.
                return MultiscreenStartApiLocal.getInstance();
            }
        });
    }

    /**
     * 在所有进程注册MultiscreenStartApiMainProcess模块实例
     */
    public static void registerModules(Context context, String processNames) {
        List<String> targetProcessNameList = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap("MultiscreenStartApiMainProcess", targetProcessNameList);
        // Registered with the v2 manager in whichever process runs this, since nothing compares
        // the process name.
        ModuleManager.registerModule("MultiscreenStartApiMainProcess", MultiscreenStartApiLocal.getInstance());
        // The same key string goes to the icommunication manager, so the two registries use
        // identical names for this module.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance()
                .registerModule("MultiscreenStartApiMainProcess", MultiscreenStartApiLocal.getInstance());
    }

    /**
     * 在所有进程注册MultiscreenStartApiMainProcess模块实例
     */
    public static void registerModuleProvider(Context context) {
        // Package-name overload; the recorded process list stays ["ALL"].
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * 在所有进程注册MultiscreenStartApiMainProcess模块实例
     */
    public static void registerModules(Context context) {
        // Package-name overload; both managers are still registered unconditionally.
        registerModules(context, context.getPackageName());
    }
}

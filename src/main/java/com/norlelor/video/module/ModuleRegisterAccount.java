/*
 * Registers the Account module, served by AccountApiImpl's singleton. registerModuleProvider maps
 * the module to a one-process list and installs a provider callback in ModuleCenter.
 * registerModules maps the same list, then hands the instance directly to the module managers.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.opr.mm.AccountApiImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterAccount {
    public static void registerModuleProvider(Context context, final String processName) {
        List<String> processes;
        String moduleName = "Account";
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // Each call to get returns AccountApiImpl.getInstance(), whatever methodName is passed.
        ModuleCenter.getInstance().registerModuleProvider(moduleName, new IModuleProvider<Object>() {
            @Override
            public Object get(String methodName) {
                return AccountApiImpl.getInstance();
            }
        });
    }

    public static void registerModules(Context context, final String processName) {
        String moduleName = "Account";
        List<String> processes;
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // The v2 ModuleManager gets the instance only when the current process name equals
        // processName. The icommunication manager below receives it unconditionally.
        if (processes.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule(moduleName, AccountApiImpl.getInstance());
        }
        //for IComM
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(moduleName, AccountApiImpl.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * Defaults the process to the package name, Android's default name for an app's main process.
     */
    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

/*
 * Registers the ChanneleProvider module, backed by ChannelProviderManager's singleton. The module
 * is bound to the single process passed in; registerModuleProvider installs a callback in
 * ModuleCenter, and registerModules records the same binding before registering the instance
 * eagerly.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.epg.api.ChannelProviderManager;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterChanneleProvider {
    public static void registerModuleProvider(Context context, final String processName) {
        List<String> processes;
        String moduleName = "ChanneleProvider";
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // Returns the shared ChannelProviderManager instance for any requested methodName.
        ModuleCenter.getInstance().registerModuleProvider(moduleName, new IModuleProvider<Object>() {
            @Override
            public Object get(String methodName) {
                return ChannelProviderManager.getInstance();
            }
        });
    }

    public static void registerModules(Context context, final String processName) {
        String moduleName = "ChanneleProvider";
        List<String> processes;
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // This check compares against a one-item list, so a differently named process skips the v2
        // ModuleManager. The icommunication ModuleManager still gets the instance.
        if (processes.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule(moduleName, ChannelProviderManager.getInstance());
        }
        //for IComM
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(moduleName, ChannelProviderManager.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * The one-argument overloads supply the package name, which Android uses as the default
     * process name.
     */
    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

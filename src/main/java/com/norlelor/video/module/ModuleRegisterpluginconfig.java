package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.pluginconfig.PluginConfigModule;

import java.util.Arrays;
import java.util.List;

/**
 * Registers PluginConfigModule under "pluginconfig", mapped to the single process name it is
 * given. One path installs a provider that returns the singleton on request. The other path sets
 * up the process mapping and then registers the instance itself. Without a process name, both
 * paths fall back to the context's package name.
 */
public class ModuleRegisterpluginconfig {

    public static void registerModuleProvider(Context context, String processName) {
        List<String> processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap("pluginconfig", processes);
        ModuleCenter.getInstance().registerModuleProvider("pluginconfig", new IModuleProvider() {
            @Override
            public Object get(String processName) {
                return PluginConfigModule.getInstance();
            }
        });
    }

    public static void registerModules(Context context, String processName) {
        List<String> processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap("pluginconfig", processes);
        // If the current process name differs from processName, only the icommunication
        // registration below takes place.
        if (processes.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("pluginconfig", PluginConfigModule.getInstance());
        }
     com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("pluginconfig", PluginConfigModule.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }

}

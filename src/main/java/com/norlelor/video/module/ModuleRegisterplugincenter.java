/*
 * Registers PluginCenterModule under "plugincenter", matching
 * IModuleConstants.MODULE_NAME_PLUGINCENTER, for one named process. registerModuleProvider
 * installs a provider that returns the singleton. registerModules records the process mapping
 * first, then registers the instance.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.plugincenter.InterfaceExternal.PluginCenterModule;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterplugincenter {

    public static void registerModuleProvider(Context context, String processName) {
        // A single-element list: the given process name, or the package name when the one-argument
        // overload is used.
        List<String> processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap("plugincenter", processes);
        ModuleCenter.getInstance().registerModuleProvider("plugincenter", new IModuleProvider() {
            @Override
            public Object get(String processName) {
                return PluginCenterModule.getInstance();
            }
        });
    }

    public static void registerModules(Context context, String processName) {
        List<String> processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap("plugincenter", processes);
        // The v2 registration happens only when the current process is the one named. The
        // icommunication manager receives the module in every process.
        if (processes.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("plugincenter", PluginCenterModule.getInstance());
        }
     com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("plugincenter", PluginCenterModule.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }

}

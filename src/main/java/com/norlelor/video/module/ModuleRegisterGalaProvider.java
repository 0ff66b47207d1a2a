/*
 * Registers the GalaProvider module, backed by GalaProviderImpl's singleton, under the one-entry
 * process list "ALL" instead of the given process name. registerModuleProvider gives ModuleCenter
 * a provider callback. registerModules registers the instance with both module managers.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.epg.modulemanager.impl.GalaProviderImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterGalaProvider {
    public static void registerModuleProvider(Context context, final String processName) {
        List<String> processes;
        String moduleName = "GalaProvider";
        // processName is ignored; the stored process list is always the literal "ALL".
        processes = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        ModuleCenter.getInstance().registerModuleProvider(moduleName, new IModuleProvider<Object>() {
            @Override
            public Object get(String methodName) {
                return GalaProviderImpl.getInstance();
            }
        });
    }

    public static void registerModules(Context context, final String processName) {
        String moduleName = "GalaProvider";
        List<String> processes;
        processes = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // No current-process check precedes this call, so the v2 ModuleManager registration
        // happens in every process that runs this method.
        ModuleManager.registerModule(moduleName, GalaProviderImpl.getInstance());
        //for IComM
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(moduleName, GalaProviderImpl.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * The package name supplied here has no effect, since the two-argument form ignores
     * processName.
     */
    public static void registerModules(Context context) {
       registerModules(context, context.getPackageName());
    }
}

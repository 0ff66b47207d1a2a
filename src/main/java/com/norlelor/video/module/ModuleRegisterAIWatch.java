/*
 * Registers the AIWatch module, backed by AIWatchProvider's singleton, under the one-entry process
 * list "ALL" rather than a real process name. registerModuleProvider installs a provider callback
 * in ModuleCenter. registerModules registers the instance with both module managers.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.aiwatch.epg.AIWatchProvider;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterAIWatch {
    public static void registerModuleProvider(Context context, final String processName) {
        List<String> processes;
        String moduleName = "AIWatch";
        // The processName argument is unused here; the map entry is always the literal "ALL".
        processes = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        ModuleCenter.getInstance().registerModuleProvider(moduleName, new IModuleProvider<Object>() {
            @Override
            public Object get(String methodName) {
                return AIWatchProvider.getInstance();
            }
        });
    }

    public static void registerModules(Context context, final String processName) {
        String moduleName = "AIWatch";
        List<String> processes;
        processes = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // Unlike the single-process modules, no process check guards this call, so any process
        // that runs this method registers the instance.
        ModuleManager.registerModule(moduleName, AIWatchProvider.getInstance());
        //for IComM
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(moduleName, AIWatchProvider.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * The package name passed here is ignored by the two-argument form.
     */
    public static void registerModules(Context context) {
       registerModules(context, context.getPackageName());
    }
}

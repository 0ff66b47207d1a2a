/*
 * Registers the GlobalAIRecognition module, implemented by the GlobalAIRecognizeApiImpl singleton.
 * Both entry points first bind the module to one process in ModuleCenter. registerModuleProvider
 * then adds a provider callback. registerModules passes the instance to the two module managers.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.recog.airecognize.api.GlobalAIRecognizeApiImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterGlobalAIRecognition {
    public static void registerModuleProvider(Context context, final String processName) {
        List<String> processes;
        String moduleName = "GlobalAIRecognition";
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // Every lookup, whatever its methodName, returns the same GlobalAIRecognizeApiImpl
        // instance.
        ModuleCenter.getInstance().registerModuleProvider(moduleName, new IModuleProvider<Object>() {
            @Override
            public Object get(String methodName) {
                return GlobalAIRecognizeApiImpl.getInstance();
            }
        });
    }

    public static void registerModules(Context context, final String processName) {
        String moduleName = "GlobalAIRecognition";
        List<String> processes;
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // A process whose name differs from processName skips the v2 ModuleManager here. The
        // icommunication ModuleManager call below has no such check and registers the instance
        // anyway.
        if (processes.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule(moduleName, GlobalAIRecognizeApiImpl.getInstance());
        }
        //for IComM
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(moduleName, GlobalAIRecognizeApiImpl.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * Falls back to the package name as the process, the name Android uses for the main process
     * unless overridden.
     */
    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

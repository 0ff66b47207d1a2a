/*
 * Registers the AIRecognition module, backed by the AIRecognitionApiImpl singleton.
 * registerModuleProvider records a one-process list in ModuleCenter and installs a provider
 * callback there. registerModules records the same list, then passes the instance straight to the
 * module managers.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.recog.airecognize.aiservice.AIRecognitionApiImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterAIRecognition {
    public static void registerModuleProvider(Context context, final String processName) {
        List<String> processes;
        String moduleName = "AIRecognition";
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // The callback ignores methodName and returns the same singleton for every lookup.
        ModuleCenter.getInstance().registerModuleProvider(moduleName, new IModuleProvider<Object>() {
            @Override
            public Object get(String methodName) {
                return AIRecognitionApiImpl.getInstance();
            }
        });
    }

    public static void registerModules(Context context, final String processName) {
        String moduleName = "AIRecognition";
        List<String> processes;
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // The list holds only processName, so the v2 ModuleManager gets the instance only in a
        // process with exactly that name; the icommunication registration after this block runs in
        // every process.
        if (processes.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule(moduleName, AIRecognitionApiImpl.getInstance());
        }
        //for IComM
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(moduleName, AIRecognitionApiImpl.getInstance());
    }

    /**
     * Uses the package name, which Android gives the main process by default.
     */
    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

/*
 * Registers the VoiceExtendApiImpl singleton under "Voice", mapped to exactly one process name.
 * registerModuleProvider registers a provider for it. registerModules also registers the instance
 * eagerly. The one-argument overloads use the package name as that process name.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.lib.share.mm.VoiceExtendApiImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterVoice {

    public static void registerModuleProvider(Context context, String processName) {
        // The list holds only the given name, so the module is mapped to that one process.
        List<String> processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap("Voice", processes);
        ModuleCenter.getInstance().registerModuleProvider("Voice", new IModuleProvider() {
            @Override
            public Object get(String processName) {
                return VoiceExtendApiImpl.getInstance();
            }
        });
    }

    public static void registerModules(Context context, String processName) {
        List<String> processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap("Voice", processes);
        // Only the v2 registration is gated. For example, with processName "com.x" and a current
        // process of "com.x:remote", the v2 registration is skipped, but the icommunication
        // registration below still runs.
        if (processes.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("Voice", VoiceExtendApiImpl.getInstance());
        }
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("Voice", VoiceExtendApiImpl.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }

}

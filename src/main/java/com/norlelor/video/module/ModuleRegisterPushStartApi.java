/*
 * Registers PushStartApi under the key "PushStartApi", lazily via a provider or eagerly with two
 * module managers. The process list is only the package name. The eager v2 registration is limited
 * to a process named exactly that, while icommunication registration runs in every process.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.push.impush.PushStartApi;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPushStartApi {
    /**
     * Derives the package name from ctx, which must be non-null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("PushStartApi", processes);
            // PushStartApi.getInstance() runs only once get is called, and the info argument does
            // not alter the result.
            ModuleCenter.getInstance().registerModuleProvider("PushStartApi", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return PushStartApi.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("PushStartApi", processes);
        // Example: with packageName "m.n" and current process "m.n:push", contains is false, so v2
        // registration is skipped.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("PushStartApi", PushStartApi.getInstance());
        }
        // Registers with icommunication even when the branch above did not run.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PushStartApi", PushStartApi.getInstance());
    }
}

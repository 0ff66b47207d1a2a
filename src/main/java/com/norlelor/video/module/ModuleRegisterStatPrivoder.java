/*
 * Registers StatPrivoderModule under the key "StatPrivoder", lazily through a provider or eagerly
 * with two module managers. The process list holds only the package name. The v2 manager receives
 * the instance only in the process named exactly that, while icommunication receives it in every
 * process.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.plugincenter.InterfaceExternal.StatPrivoderModule;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterStatPrivoder {
    /**
     * Passes the context's package name on; ctx must be non-null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("StatPrivoder", processes);
            // The key must match the spelling used in initModuleProcessMap above and in
            // registerModules below.
            ModuleCenter.getInstance().registerModuleProvider("StatPrivoder", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return StatPrivoderModule.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("StatPrivoder", processes);
        // An exact equality test against the single list entry; any other process name skips the
        // v2 registration.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("StatPrivoder", StatPrivoderModule.getInstance());
        }
        // Unconditional, so this runs even when the check above fails.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("StatPrivoder", StatPrivoderModule.getInstance());
    }
}

/*
 * Registers StartupInfoImpl under the key "StartupInfo", lazily via a provider or eagerly with the
 * v2 and icommunication module managers. Its process list contains only the package name. The v2
 * registration is conditional on the current process matching that name exactly, while
 * icommunication registration happens unconditionally.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.plugincenter.InterfaceExternal.StartupInfoImpl;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterStartupInfo {
    /**
     * Takes the package name from ctx; a null ctx throws here.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("StartupInfo", processes);
            // The provider returns StartupInfoImpl.getInstance() at call time, whatever info is
            // passed.
            ModuleCenter.getInstance().registerModuleProvider("StartupInfo", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return StartupInfoImpl.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("StartupInfo", processes);
        // Example: packageName "u.v" with current process "u.v:svc" makes contains false, so only
        // the line after the block registers.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("StartupInfo", StartupInfoImpl.getInstance());
        }
        // Executes in every process, including those that skipped the v2 step.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("StartupInfo", StartupInfoImpl.getInstance());
    }
}

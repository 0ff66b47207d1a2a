/*
 * Registers PluginProviderImpl under the key "PluginProvider", either through a lazy provider or
 * eagerly with the v2 and icommunication module managers. The process list holds just the package
 * name. The eager v2 step is gated on the current process name equalling it, and the
 * icommunication step is not gated.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.plugincenter.InterfaceExternal.PluginProviderImpl;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPluginProvider {
    /**
     * Uses ctx.getPackageName() as the package name, so this overload requires a non-null ctx.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("PluginProvider", processes);
            // get calls PluginProviderImpl.getInstance() on every invocation and ignores info.
            ModuleCenter.getInstance().registerModuleProvider("PluginProvider", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return PluginProviderImpl.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("PluginProvider", processes);
        // Example: packageName "p.q" in process "p.q" registers with v2; the same packageName in
        // process "p.q:r" does not.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("PluginProvider", PluginProviderImpl.getInstance());
        }
        // Always executed, independent of the branch above.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PluginProvider", PluginProviderImpl.getInstance());
    }
}

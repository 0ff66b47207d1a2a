/*
 * Registers PluginFetchImpl under the key "PluginFetch", either through a lazy provider or eagerly
 * with two module managers. The process list contains only the package name. The v2 manager gets
 * the instance only in a process whose name equals that package name, while icommunication
 * registration is unconditional.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.plugincenter.InterfaceExternal.PluginFetchImpl;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPluginFetch {
    /**
     * Delegates with the context's package name; ctx must be non-null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        // A single-element list; if packageName were null, the list would contain one null entry
        // rather than be empty.
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("PluginFetch", processes);
            ModuleCenter.getInstance().registerModuleProvider("PluginFetch", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return PluginFetchImpl.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("PluginFetch", processes);
        // The test is an exact string match. A process whose name merely starts with packageName
        // does not count as a match.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("PluginFetch", PluginFetchImpl.getInstance());
        }
        // This runs even when the v2 registration above was skipped.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PluginFetch", PluginFetchImpl.getInstance());
    }
}

/*
 * Registers TabModelManager under the key "TabModel", lazily via a provider or eagerly with two
 * module managers. The process list is the package name alone. The v2 registration needs the
 * current process name to equal it, and the icommunication registration does not.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.epg.api.TabModelManager;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterTabModel {
    /**
     * Forwards ctx.getPackageName(); ctx must not be null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("TabModel", processes);
            // TabModelManager.getInstance() is called only when get runs, and the result does not
            // depend on info.
            ModuleCenter.getInstance().registerModuleProvider("TabModel", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return TabModelManager.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("TabModel", processes);
        // Example: packageName "w.x" in process "w.x" registers with v2; in process "w.x:bg" it
        // does not.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("TabModel", TabModelManager.getInstance());
        }
        // Runs in all processes regardless of the check above.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("TabModel", TabModelManager.getInstance());
    }
}

/*
 * Registers the PointSystemProvider singleton under the key "PointSystem", lazily through a
 * provider or eagerly with two module managers. Each method first records the process list ["ALL"]
 * under that key. Neither method consults the current process name.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.promotion.point.PointSystemProvider;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPointSystem {
    /**
     * Passes ctx.getPackageName() through; ctx must not be null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PointSystem", processes);
            // The singleton is fetched only when get is called, not when the provider is
            // registered.
            ModuleCenter.getInstance().registerModuleProvider("PointSystem", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return PointSystemProvider.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PointSystem", processes);
            // With no process condition here, both managers receive the instance in every process.
            com.norlelor.video.module.v2.ModuleManager.registerModule("PointSystem", PointSystemProvider.getInstance());
            com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PointSystem", PointSystemProvider.getInstance());
    }
}

/*
 * Registers the StartupBitmapManager singleton under the key "StartupBitmap", lazily via a
 * provider or eagerly with both module managers. Each method first records a process list holding
 * only "ALL" under the key. No method here tests the current process.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.epg.api.StartupBitmapManager;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterStartupBitmap {
    /**
     * Forwards ctx.getPackageName(), so ctx must not be null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("StartupBitmap", processes);
            // The singleton lookup is deferred to each get call, and info plays no part in it.
            ModuleCenter.getInstance().registerModuleProvider("StartupBitmap", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return StartupBitmapManager.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("StartupBitmap", processes);
            // Both registrations are unconditional, unlike the package-name registrars that test
            // the process first.
            com.norlelor.video.module.v2.ModuleManager.registerModule("StartupBitmap", StartupBitmapManager.getInstance());
            com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("StartupBitmap", StartupBitmapManager.getInstance());
    }
}

/*
 * Registers the PUGCManager singleton under the key "PUGCManager", either lazily through a
 * provider or eagerly with both the v2 and icommunication module managers. Each path first records
 * a process list holding only the literal "ALL", and nothing here checks the current process.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.pugc.PUGCManager;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPUGCManager {
    /**
     * Takes the second argument from ctx.getPackageName(), so ctx must not be null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PUGCManager", processes);
            // The provider calls PUGCManager.getInstance() only when get runs, and the info
            // argument has no effect on what it returns.
            ModuleCenter.getInstance().registerModuleProvider("PUGCManager", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return PUGCManager.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PUGCManager", processes);
            // Both registrations run in every process, because no process-name check comes before
            // them.
            com.norlelor.video.module.v2.ModuleManager.registerModule("PUGCManager", PUGCManager.getInstance());
            com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PUGCManager", PUGCManager.getInstance());
    }
}

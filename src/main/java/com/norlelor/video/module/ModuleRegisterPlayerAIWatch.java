/*
 * Registers the PlayerAIWatchProvider singleton under the key "PlayerAIWatch", either lazily
 * through a provider or eagerly with two module managers. Both paths first record a process list
 * holding only "ALL", and neither path tests which process is running.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.aiwatch.player.PlayerAIWatchProvider;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPlayerAIWatch {
    /**
     * The package name taken from ctx is passed on as the second argument; ctx must not be null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PlayerAIWatch", processes);
            // getInstance() is deferred until get is invoked, and the same call happens whatever
            // info holds.
            ModuleCenter.getInstance().registerModuleProvider("PlayerAIWatch", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return PlayerAIWatchProvider.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PlayerAIWatch", processes);
            // Unlike the registrars keyed to a package name, this one has no process condition, so
            // both managers always receive the instance.
            com.norlelor.video.module.v2.ModuleManager.registerModule("PlayerAIWatch", PlayerAIWatchProvider.getInstance());
            com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PlayerAIWatch", PlayerAIWatchProvider.getInstance());
    }
}

/*
 * Registers AIWatchControllerProxy under the key "PlayerAIWatchController", either lazily through
 * a provider or eagerly with the v2 and icommunication module managers. Each method records a
 * one-element process list of "ALL" under the same key before registering, and neither method
 * checks the current process.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.aiwatch.player.epg.AIWatchControllerProxy;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPlayerAIWatchController {
    /**
     * Delegates with ctx.getPackageName(), which throws if ctx is null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PlayerAIWatchController", processes);
            // The key string must match the one passed to initModuleProcessMap just above, or the
            // two entries refer to different modules.
            ModuleCenter.getInstance().registerModuleProvider("PlayerAIWatchController", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return AIWatchControllerProxy.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PlayerAIWatchController", processes);
            // Registers the same proxy with both managers in any process, with no condition.
            com.norlelor.video.module.v2.ModuleManager.registerModule("PlayerAIWatchController", AIWatchControllerProxy.getInstance());
            com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PlayerAIWatchController", AIWatchControllerProxy.getInstance());
    }
}

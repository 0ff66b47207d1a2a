/*
 * Registers the PromotionManager singleton under the key "PromotionManager", lazily via a provider
 * or eagerly with the v2 and icommunication module managers. A process list of "ALL" is recorded
 * under the key first in both methods, and no current-process check is made.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.promotion.PromotionManager;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPromotionManager {
    /**
     * Forwards the context's package name; ctx must be non-null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PromotionManager", processes);
            // The anonymous provider defers PromotionManager.getInstance() until get, returning it
            // regardless of info.
            ModuleCenter.getInstance().registerModuleProvider("PromotionManager", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return PromotionManager.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("PromotionManager", processes);
            // Runs unconditionally in any process, as does the icommunication registration that
            // follows.
            com.norlelor.video.module.v2.ModuleManager.registerModule("PromotionManager", PromotionManager.getInstance());
            com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PromotionManager", PromotionManager.getInstance());
    }
}

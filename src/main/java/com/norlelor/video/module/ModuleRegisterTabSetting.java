/*
 * Registers TabSettingApiImpl under the key "TabSetting", lazily via a provider or eagerly with
 * the v2 and icommunication module managers. The process list holds only the package name. The
 * eager v2 registration is gated on an exact process-name match, and the icommunication
 * registration always runs.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.epg.home.widget.tabmanager.external.TabSettingApiImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterTabSetting {
    /**
     * Derives the package name from ctx, which must be non-null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        // Builds a fixed-size list with one entry; contains in registerModules compares against it
        // by string equality.
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("TabSetting", processes);
            // The provider defers TabSettingApiImpl.getInstance() until each get call.
            ModuleCenter.getInstance().registerModuleProvider("TabSetting", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return TabSettingApiImpl.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("TabSetting", processes);
        // Example: packageName "y.z" with process "y.z:ui" fails the check, so v2 registration is
        // skipped.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("TabSetting", TabSettingApiImpl.getInstance());
        }
        // Outside the branch, so it runs in every calling process.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("TabSetting", TabSettingApiImpl.getInstance());
    }
}

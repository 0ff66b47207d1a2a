/*
 * Registers SettingApiImpl under the key "Setting", lazily through a provider or eagerly with two
 * module managers. The process list holds only the package name. The v2 manager gets the instance
 * only when the current process name equals that package name, and icommunication always gets it.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.setting.external.SettingApiImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterSetting {
    /**
     * Uses the context's package name; ctx must be non-null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        // Arrays.asList yields a one-element, fixed-size list, and contains below compares against
        // this exact string.
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("Setting", processes);
            ModuleCenter.getInstance().registerModuleProvider("Setting", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return SettingApiImpl.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("Setting", processes);
        // Example: packageName "s.t" in process "s.t" passes the check; in process "s.t:remote" it
        // fails, and v2 registration is skipped.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("Setting", SettingApiImpl.getInstance());
        }
        // Outside the condition, so it runs in every process.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("Setting", SettingApiImpl.getInstance());
    }
}

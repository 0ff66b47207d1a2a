/*
 * Registers PhoneActionImpl under the key "PhoneAction", either through a lazy provider or eagerly
 * with the v2 and icommunication module managers. The process list holds only the package name.
 * The eager v2 registration happens only when the current process name equals that package name.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.PhoneActionImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPhoneAction {
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        // Arrays.asList returns a fixed-size list with one element, so a later contains call
        // matches only this exact string.
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("PhoneAction", processes);
            ModuleCenter.getInstance().registerModuleProvider("PhoneAction", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return PhoneActionImpl.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(packageName);
        ModuleCenter.getInstance().initModuleProcessMap("PhoneAction", processes);
        // Example: with packageName "a.b" and current process "a.b:x", contains returns false, so
        // only the icommunication registration below runs.
        if (processes.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule("PhoneAction", PhoneActionImpl.getInstance());
        }
        // Sits outside the process check, so it runs in every process that calls this method.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("PhoneAction", PhoneActionImpl.getInstance());
    }
}

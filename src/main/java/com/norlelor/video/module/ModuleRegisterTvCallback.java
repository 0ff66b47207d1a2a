/*
 * Registers the TVCallback singleton under the key "TvCallback" with the module registries.
 * registerModuleProvider registers a provider that hands out the instance on request.
 * registerModules registers the instance directly with both the v2 ModuleManager and the
 * icommunication ModuleManager. The process list is always the single entry "ALL", so the process
 * name passed in goes unused.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.multiscreen.TVCallback;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterTvCallback {

    public static void registerModuleProvider(Context context, String processName) {
        List<String> processes = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap("TvCallback", processes);
        ModuleCenter.getInstance().registerModuleProvider("TvCallback", new IModuleProvider() {
            @Override
            public Object get(String processName) {
                // Returns the same singleton whatever process name is asked for.
                return TVCallback.getInstance();
            }
        });
    }

    public static void registerModules(Context context, String processName) {
        List<String> processes = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap("TvCallback", processes);
        // There is no current-process check here, unlike the registrars whose process list holds a
        // real process name.
        ModuleManager.registerModule("TvCallback", TVCallback.getInstance());
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("TvCallback", TVCallback.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }

}

/*
 * Registers the ScreenSaverModule singleton under the key "ScreenSave", lazily through a provider
 * or eagerly with the v2 and icommunication module managers. Both methods record the process list
 * ["ALL"] first, and neither method checks the current process.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.screensaver.ScreenSaverModule;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterScreenSave {
    /**
     * Passes ctx.getPackageName() along; ctx must not be null.
     */
    public static void registerModuleProvider(Context ctx) {
        registerModuleProvider(ctx, ctx.getPackageName());
    }

    public static void registerModuleProvider(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("ScreenSave", processes);
            // The key "ScreenSave" must stay identical to the one given to initModuleProcessMap
            // above.
            ModuleCenter.getInstance().registerModuleProvider("ScreenSave", new IModuleProvider() {
                @Override
                public Object get(String info) {
                    return ScreenSaverModule.getInstance();
                }
            });
    }

    public static void registerModules(Context ctx) {
        registerModules(ctx, ctx.getPackageName());
    }

    public static void registerModules(Context ctx, final String packageName) {
        final List<String> processes = Arrays.asList(new String[]{"ALL"});
        ModuleCenter.getInstance().initModuleProcessMap("ScreenSave", processes);
            // No process condition applies, so both managers get the instance wherever this runs.
            com.norlelor.video.module.v2.ModuleManager.registerModule("ScreenSave", ScreenSaverModule.getInstance());
            com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("ScreenSave", ScreenSaverModule.getInstance());
    }
}

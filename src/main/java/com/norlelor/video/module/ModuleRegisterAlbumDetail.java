/*
 * Registers the AlbumDetail module, whose implementation is the AlbumDetailApiImpl singleton.
 * Either entry point first stores the module's process list in ModuleCenter.
 * registerModuleProvider then adds a provider callback. registerModules hands the instance to the
 * two module managers.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.albumdetail.AlbumDetailApiImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterAlbumDetail {
    public static void registerModuleProvider(Context context, final String processName) {
        List<String> processes;
        String moduleName = "AlbumDetail";
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // Every method name resolves to the one AlbumDetailApiImpl instance, so no per-method
        // dispatch happens here.
        ModuleCenter.getInstance().registerModuleProvider(moduleName, new IModuleProvider<Object>() {
            @Override
            public Object get(String methodName) {
                return AlbumDetailApiImpl.getInstance();
            }
        });
    }

    public static void registerModules(Context context, final String processName) {
        String moduleName = "AlbumDetail";
        List<String> processes;
        processes = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(moduleName, processes);
        // contains on a one-element list is true only for an exact name match, so other processes
        // skip the v2 registration but still reach the icommunication one.
        if (processes.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule(moduleName, AlbumDetailApiImpl.getInstance());
        }
        //for IComM
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(moduleName, AlbumDetailApiImpl.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * The no-process overloads use the package name as the target process.
     */
    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

/*
 * Registers the HomePingbackManager.getInstance() singleton under the key "HomePingback" in one of
 * two ways. registerModuleProvider gives ModuleCenter a provider to call later, while
 * registerModules registers the instance at once with both the v2 and the icommunication
 * ModuleManager. Either way, a one-entry process list for the key is recorded first. The
 * one-argument overloads use the package name as that entry.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.epg.api.HomePingbackManager;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

/**
 * 模块提供者
 */
public class ModuleRegisterHomePingback {
    /**
     * 在指定进程注册HomePingback模块实例
     */
    public static void registerModuleProvider(Context context, String processNames) {
        // Arrays.asList on a single String gives a one-element list holding the string unsplit, so
        // "app:push,app" stays one entry rather than two.
        List<String> targetProcessNameList = Arrays.asList(processNames);
        ModuleCenter.getInstance().initModuleProcessMap("HomePingback", targetProcessNameList);
        ModuleCenter.getInstance().registerModuleProvider("HomePingback", new IModuleProvider() {
            @Override
            public Object get(String currentProcessName) {
                // The singleton is fetched only when the provider is asked for it, not at
                // registration time, and the result does not depend on currentProcessName.
                return HomePingbackManager.getInstance();
            }
        });
    }

    /**
     * 在指定进程注册HomePingback模块实例
     */
    public static void registerModules(Context context, String processNames) {
        List<String> targetProcessNameList = Arrays.asList(processNames);
        ModuleCenter.getInstance().initModuleProcessMap("HomePingback", targetProcessNameList);
        // List.contains compares with equals, so the v2 registration happens only when the current
        // process name matches processNames exactly.
        if (targetProcessNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("HomePingback", HomePingbackManager.getInstance());
        }
        // This registration runs whatever the process check above decided, under the same
        // "HomePingback" key.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance()
                .registerModule("HomePingback", HomePingbackManager.getInstance());
    }

    /**
     * 以包名作为进程名注册HomePingback模块实例
     */
    public static void registerModuleProvider(Context context) {
        // The package name becomes the single process entry, and the provider is registered as in
        // the two-argument form.
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * 以包名作为进程名注册HomePingback模块实例
     */
    public static void registerModules(Context context) {
        // Same as registerModules(context, packageName), so the v2 registration applies only in a
        // process whose name equals the package name.
        registerModules(context, context.getPackageName());
    }
}

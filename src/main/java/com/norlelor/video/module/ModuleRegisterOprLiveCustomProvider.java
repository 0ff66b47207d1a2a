/*
 * Registers OprLiveCustomProviderApiImpl.getInstance() under the key "OprLiveCustomProvider".
 * registerModuleProvider stores a one-entry process list and a provider with ModuleCenter, and the
 * provider fetches the singleton on each query. registerModules stores the same list, registers
 * with the v2 ModuleManager only when the current process name matches exactly, and then registers
 * with the icommunication ModuleManager in any process.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.opr.live.modulemanager.OprLiveCustomProviderApiImpl;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

/**
 * 模块提供者
 */
public class ModuleRegisterOprLiveCustomProvider {
    /**
     * 在指定进程注册OprLiveCustomProvider模块实例
     */
    public static void registerModuleProvider(Context context, String processNames) {
        // The list holds the one processNames string, so several process names in one string count
        // as a single entry.
        List<String> targetProcessNameList = Arrays.asList(processNames);
        ModuleCenter.getInstance().initModuleProcessMap("OprLiveCustomProvider", targetProcessNameList);
        ModuleCenter.getInstance().registerModuleProvider("OprLiveCustomProvider", new IModuleProvider() {
            @Override
            public Object get(String currentProcessName) {
                // Each provider query calls OprLiveCustomProviderApiImpl.getInstance(); the
                // provider keeps no reference of its own.
                return OprLiveCustomProviderApiImpl.getInstance();
            }
        });
    }

    /**
     * 在指定进程注册OprLiveCustomProvider模块实例
     */
    public static void registerModules(Context context, String processNames) {
        List<String> targetProcessNameList = Arrays.asList(processNames);
        ModuleCenter.getInstance().initModuleProcessMap("OprLiveCustomProvider", targetProcessNameList);
        // An exact equals match gates the v2 registration, so a mismatch leaves only the
        // icommunication registration below.
        if (targetProcessNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("OprLiveCustomProvider", OprLiveCustomProviderApiImpl.getInstance());
        }
        // Runs after the check whatever its result, under the same key string.
        com.norlelor.video.module.icommunication.ModuleManager.getInstance()
                .registerModule("OprLiveCustomProvider", OprLiveCustomProviderApiImpl.getInstance());
    }

    /**
     * 以包名作为进程名注册OprLiveCustomProvider模块实例
     */
    public static void registerModuleProvider(Context context) {
        // The package name becomes the single process entry.
        registerModuleProvider(context, context.getPackageName());
    }

    /**
     * 以包名作为进程名注册OprLiveCustomProvider模块实例
     */
    public static void registerModules(Context context) {
        // Delegates with the package name, so the v2 registration occurs only in the process named
        // exactly after the package.
        registerModules(context, context.getPackageName());
    }
}

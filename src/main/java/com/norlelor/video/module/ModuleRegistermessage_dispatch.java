/*
 * Registers the MessageDispatchModule singleton under "message_dispatch", the same string as
 * IModuleConstants.MODULE_NAME_MESSAGE_DISPATCH. It can register a provider that hands out the
 * instance, or register the instance directly with both the v2 and icommunication managers. The
 * process list is fixed to "ALL", and the process name argument is ignored.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.messagedispatch.MessageDispatchModule;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegistermessage_dispatch {

    public static void registerModuleProvider(Context context, String processName) {
        List<String> processes = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap("message_dispatch", processes);
        ModuleCenter.getInstance().registerModuleProvider("message_dispatch", new IModuleProvider() {
            @Override
            public Object get(String processName) {
                // Any requesting process gets the same singleton.
                return MessageDispatchModule.getInstance();
            }
        });
    }

    public static void registerModules(Context context, String processName) {
        List<String> processes = Arrays.asList("ALL");
        ModuleCenter.getInstance().initModuleProcessMap("message_dispatch", processes);
        // Registration is not conditioned on the current process name.
        ModuleManager.registerModule("message_dispatch", MessageDispatchModule.getInstance());
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("message_dispatch", MessageDispatchModule.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }

}

package com.norlelor.video.module.v2.internal;

import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ICommunication;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.v2.dispatcher.ConnectionManager;

/**
 * Carries a module call, packed in a ModuleBean, to the module of another process through the
 * connection that ConnectionManager gives.
 */
public class Messenger {

    private Messenger() {
    }

    @SuppressWarnings("unchecked")
    public static Object getDataFromModuleRemote(ModuleBean mb, String process) {
        ICommunication<ModuleBean> communication =
                (ICommunication<ModuleBean>) ConnectionManager.getInstance().connect(mb.getModuleName(), process);
        return communication.getDataFromModule(mb);
    }

    @SuppressWarnings("unchecked")
    public static void sendDataToModuleRemote(ModuleBean mb, Callback<?> callback, String process) {
        ICommunication<ModuleBean> communication =
                (ICommunication<ModuleBean>) ConnectionManager.getInstance().connect(mb.getModuleName(), process);
        communication.sendDataToModule(mb, callback);
    }
}

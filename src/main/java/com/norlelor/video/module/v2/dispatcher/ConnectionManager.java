package com.norlelor.video.module.v2.dispatcher;

import android.text.TextUtils;

import com.norlelor.video.module.SharedContext;
import com.norlelor.video.module.icommunication.ICommunication;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.module.v2.exception.MMRuntimeException;
import com.norlelor.video.module.v2.internal.ModuleCenter;

/**
 * Holds the module manager's connection settings and answers which module implementation a call
 * for another process reaches. Every part of this build runs in the process that started it,
 * so only modules registered in that process can be reached; a call for any other process fails
 * with an {@link MMRuntimeException}.
 */
public class ConnectionManager {

    private static final String TAG = "MMV2/ConnectionManager";

    private boolean mKeepAlive;
    private boolean mRegisterAsync;
    private boolean mRegisterRemote;
    private boolean mDelegateProvider;

    private static class Holder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();
    }

    public static ConnectionManager getInstance() {
        return Holder.INSTANCE;
    }

    private ConnectionManager() {
    }

    public void init(boolean keepAlive, boolean registerAsync, boolean registerRemote,
                     boolean delegateProvider) {
        mKeepAlive = keepAlive;
        mRegisterAsync = registerAsync;
        mRegisterRemote = registerRemote;
        mDelegateProvider = delegateProvider;
        LogUtils.i(TAG, "init, keepAlive=", keepAlive, ", registerAsync=", registerAsync,
                ", registerRemote=", registerRemote, ", delegateProvider=", delegateProvider);
    }

    /**
     * @return the implementation of moduleName that process serves
     * @throws MMRuntimeException when process can't be reached or serves no such module
     */
    public ICommunication<?> connect(String moduleName, String process) {
        String current = SharedContext.getInstance().getCurrentProcessName();
        if (TextUtils.isEmpty(process) || !process.equals(current)) {
            throw new MMRuntimeException("process " + process + " is not reachable from " + current);
        }
        Object module = ModuleCenter.getInstance().getModule(moduleName, false);
        if (!(module instanceof ICommunication)) {
            throw new MMRuntimeException("module " + moduleName + " is not served in " + process);
        }
        return (ICommunication<?>) module;
    }
}

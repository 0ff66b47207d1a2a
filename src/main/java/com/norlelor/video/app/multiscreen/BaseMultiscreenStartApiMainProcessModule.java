/*
 * Dispatches module messages to the local multiscreen API. Both entry points accept a bean only
 * when its module id matches, then pick a handler by action number: action 1 on the read path
 * returns the process id, and action 0 on the send path starts multiscreen with a Context
 * argument. Exceptions are logged rather than thrown, and the bean is released on every exit.
 */
package com.norlelor.video.app.multiscreen;

import android.content.Context;

import com.norlelor.video.lib.share.push.multiscreen.api.IMultiscreenStartApiLocal;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseMultiscreenStartApiMainProcessModule extends BaseCommunication<ModuleBean> implements IMultiscreenStartApiLocal {

    protected static final String TAG = "MultiscreenStartApiMainProcessModule";

    protected Context mContext;

    protected boolean checkActionModule(ModuleBean mb) {
        // A null bean or another module's id returns false, which makes both entry points return
        // early with nothing done.
        return mb != null && mb.getModule() == 1015021568;
    }

    private Object getData(ModuleBean mb) {
        int action = mb.getAction();
        switch (action) {
            case 1:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(mb.getAction()));
                // The pid is boxed, so a reader gets an Integer such as 1234; any other action,
                // including 0, reads as null.
                return Integer.valueOf(getPid());
            default:
                return null;
        }
    }

    @Override // com.norlelor.video.module.icommunication.BaseCommunication
    public <V> V getDataFromModule(ModuleBean mb) {
        try {
            if (!checkActionModule(mb))
                return null;

            return (V) getData(mb);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            ModuleBean.release(mb);
        }
    }

    private <V> void doAction(ModuleBean mb, Callback<V> cb) {
        int action = mb.getAction();
        switch (action) {
            case 0:
                // A wrong argument type throws ClassCastException here, which sendDataToModule
                // catches and logs, so startMultiscreen is not called.
                Context arg0 = (Context) mb.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0);
                startMultiscreen(arg0);
                return;
            default:
                return;
        }
    }

    @Override // com.norlelor.video.module.icommunication.BaseCommunication
    public <V> void sendDataToModule(ModuleBean mb, Callback<V> cb) {
        try {
            if (!checkActionModule(mb))
                return;

            doAction(mb, cb);

        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(mb);
        }
    }

    @Override // com.norlelor.video.module.icommunication.ICommunication
    public String getModuleName() {
        // Matches the value in MultiscreenStartApiLocal's @Module annotation.
        return "MultiscreenStartApiMainProcess";
    }
}

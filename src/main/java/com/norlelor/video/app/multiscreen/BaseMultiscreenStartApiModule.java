/*
 * Dispatches module messages to IMultiscreenStartApi. Each entry point checks the bean's module
 * id, hands the bean to a private handler chosen by action number, logs exceptions under TAG, and
 * releases the bean in finally whether it was accepted or not. The read path answers null for
 * every action; the send path starts multiscreen for action 0 and ignores all others.
 */
package com.norlelor.video.app.multiscreen;

import android.content.Context;

import com.norlelor.video.IMultiscreenStartApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseMultiscreenStartApiModule extends BaseCommunication<ModuleBean> implements IMultiscreenStartApi {

    protected static final String TAG = "MultiscreenStartApiModule";

    protected Context mContext;

    protected boolean checkActionModule(ModuleBean mb) {
        // Null or foreign beans are refused here, before any action is read.
        return mb != null && mb.getModule() == 423624704;
    }

    private Object getData(ModuleBean mb) {
        int action = mb.getAction();
        switch (action) {
            default:
                return null;
        }
    }

    @Override // com.norlelor.video.module.icommunication.BaseCommunication
    public <V> V getDataFromModule(ModuleBean mb) {
        try {
            if (!checkActionModule(mb))
                return null;

            // getData has no action cases, so an accepted bean still yields null.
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
                // The Context comes from the "arg0" key; a non-Context value throws
                // ClassCastException, which is caught and logged below, and startMultiscreen is
                // skipped.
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

    @Override
    public String getModuleName() {
        return "MultiscreenStartApi";
    }
}

package com.norlelor.push.impush;

import android.content.Context;

import com.norlelor.video.lib.share.push.IPushStartApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

/**
 * Dispatches ModuleBean requests of the "PushStartApi" module (id 0x39800000, as IPushStartApi) to
 * its methods; the bean is released after every call.
 */
public abstract class BasePushStartApiModule extends BaseCommunication<ModuleBean> implements IPushStartApi {

    protected static final String TAG = "PushStartApiModule";

    protected boolean checkActionModule(ModuleBean mb) {
        return mb != null && mb.getModule() == 0x39800000;
    }

    /**
     * Both methods are sends, so no action yields data.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean mb) {
        ModuleBean.release(mb);
        return null;
    }

    /**
     * Action 0 starts the push service and action 1 restarts the IM push, each with the Context in "arg0".
     */
    private void doAction(ModuleBean mb) {
        Context arg0 = (Context) mb.getArg("arg0");
        LogUtils.d(TAG, "doAction# action=", mb.getAction(), ", arg0=", arg0);
        switch (mb.getAction()) {
            case 0:
                startPushService(arg0);
                break;
            case 1:
                reStartImPush(arg0);
                break;
            default:
                break;
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean mb, Callback<V> cb) {
        try {
            if (checkActionModule(mb)) {
                doAction(mb);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
        } finally {
            ModuleBean.release(mb);
        }
    }

    @Override
    public String getModuleName() {
        return "PushStartApi";
    }
}

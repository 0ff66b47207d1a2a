/*
 * Routes module messages to the player API. getDataFromModule and sendDataToModule first check
 * that the bean carries this module's id, then pass it to a private handler. They log any
 * exception under TAG instead of throwing, and release the bean in a finally block on every exit.
 * Concrete subclasses supply the ILibHyperPlayerApi methods and the instance.
 */
package com.norlelor.video.app.libhyperplayer;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.share.player.libhyperplayer.ILibHyperPlayerApi;

public abstract class BaseLibHyperPlayerModule extends BaseCommunication<ModuleBean> implements ILibHyperPlayerApi {

    protected static final String TAG = "LibHyperPlayerModule";

    protected Context mContext;

    /**
     * Null beans and beans with any other module id are refused, so both entry points return
     * early.
     */
    protected boolean checkActionModule(ModuleBean mb) {
        return mb != null && mb.getModule() == 1023410176;
    }

    private Object getData(ModuleBean mb) {
        mb.getAction();
        return null;
    }

    @Override // com.norlelor.video.module.icommunication.BaseCommunication
    public <V> V getDataFromModule(ModuleBean mb) {
        try {
            if (!checkActionModule(mb))
                return null;

            // The cast to V is unchecked, so a type mismatch fails at the caller's assignment,
            // outside this try.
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
        mb.getAction();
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
        return "LibHyperPlayer";
    }
}

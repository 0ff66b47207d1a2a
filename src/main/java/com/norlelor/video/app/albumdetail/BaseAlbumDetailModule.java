/*
 * Answers module-communication requests for the album detail module. Each ModuleBean is accepted
 * only when it is non-null and carries the fixed module id. getDataFromModule then maps action 0
 * to getAlbumDetailFactory from the subclass. Both entry points catch and log any exception and
 * release the bean in a finally block, so a bean must not be used after it is passed in.
 */
package com.norlelor.video.app.albumdetail;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IAlbumDetailApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseAlbumDetailModule extends BaseCommunication<ModuleBean> implements IAlbumDetailApi {
    protected static final String TAG = "AlbumDetailModule";
    protected Context mContext;

    /**
     * A null bean or any other module id returns false, so neither entry point reads the action.
     */
    protected boolean checkActionModule(ModuleBean extra) {
        return extra != null && extra.getModule() == 1019215872;
    }

    private <V> void doAction(ModuleBean extra, Callback<V> callback) {
        int action = extra.getAction();
        switch (action) {

        }
    }

    /**
     * Action 0 returns the detail factory; every other action falls through to null.
     */
    private Object getData(ModuleBean extra) {
        int action = extra.getAction();
        switch (action) {
            case 0:
                LogUtils.d(TAG, "getData# action=", action);
                return getAlbumDetailFactory();
        }

        return null;
    }

    @Override
    public String getModuleName() {
        return "AlbumDetail";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean extra) {

        V data = null;

        try {
            if (checkActionModule(extra)) {
                // Unchecked cast: the caller's V must match what getData returns, such as
                // ControllerFactory for action 0, or the error shows up at the caller.
                data = (V) getData(extra);
            }
            return data;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // Runs even after the return above, so the bean is released on success, rejection and
            // failure alike.
            ModuleBean.release(extra);
        }

        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean extra, Callback<V> callback) {

        try {
            if (checkActionModule(extra)) {
                doAction(extra, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(extra);
        }
    }
}

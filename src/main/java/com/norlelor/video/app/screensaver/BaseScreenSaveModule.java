/*
 * Gives the communication layer its entry points into the screensaver module, either to fetch a
 * value from a ModuleBean or to run an action with a callback. Each entry point first checks that
 * the bean targets this module, then dispatches on the bean's action. It logs and swallows any
 * exception and releases the bean in a finally block. A bean aimed at another module is ignored
 * rather than rejected.
 */
package com.norlelor.video.app.screensaver;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseScreenSaveModule extends BaseCommunication<ModuleBean> implements IScreenSaverApi {
    protected static final String TAG = "ScreenSaveModule";
    protected Context mContext;

    /**
     * A null bean counts as not addressed to this module, so both entry points skip dispatch for
     * it.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 880803840;
    }

    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            default:
                return;
        }
    }

    private Object getData(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            default:
                return null;
        }
    }

    @Override
    public String getModuleName() {
        return "ScreenSave";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            // The cast is unchecked, so the caller's expected type V is not verified here.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Release runs on every path, including the early return and the exception path, so
            // callers must not use the bean once this method returns.
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (checkActionModule(moduleBean)) {
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
    }
}

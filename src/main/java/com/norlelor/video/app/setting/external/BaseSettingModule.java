/*
 * Routes module messages addressed to the setting module to the two ISettingApi operations that
 * subclasses implement. sendDataToModule handles commands (action 102 runs checkUpgrade), while
 * getDataFromModule handles queries (action 103 returns getNetworkAction). Both first pass the
 * bean through checkActionModule, catch and log any Exception, and hand the bean to
 * ModuleBean.release in a finally block, so this happens on every path, including rejection.
 */
package com.norlelor.video.app.setting.external;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.ISettingApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseSettingModule extends BaseCommunication<ModuleBean> implements ISettingApi {
    protected Context mContext;

    protected static final String TAG = "SettingModule";

    /**
     * Unrecognised action codes fall through and do nothing. The cast of "arg0" to Context throws
     * ClassCastException for any other type, and sendDataToModule catches and logs it.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            // check upgrade
            case 102:
                Context context = (Context) moduleBean.getArg("arg0");

                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", context);

                checkUpgrade(context);

                break;
        }
    }

    /**
     * Any action other than 103 yields null.
     */
    private Object getData(ModuleBean moduleBean) {
        Object data = null;
        switch (moduleBean.getAction()) {
            // network action
            case 103:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                data = getNetworkAction();
        }
        return data;
    }

    /**
     * The null check comes first, so a null bean is rejected without being dereferenced.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        // id of the setting module
        return (moduleBean != null && moduleBean.getModule() == 843055104);
    }

    @Override
    public String getModuleName() {
        return "Setting";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        V v = null;
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            v = (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
        return v;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (!checkActionModule(moduleBean)) {
                return;
            }
            doAction(moduleBean, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

}

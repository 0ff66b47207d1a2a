/*
 * Dispatches ModuleBean requests for the custom provider module. getDataFromModule accepts only
 * beans with this module's id and answers action 1 with the subclass's getCisDataSource result, or
 * null for any other action. sendDataToModule passes matching beans to doAction, which reads the
 * action and calls no subclass method. Exceptions are logged and swallowed, and the bean is
 * released in finally.
 */
package com.norlelor.video.app.opr.modulemanager;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IOprCustomProviderApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseOprCustomProviderModule extends BaseCommunication<ModuleBean> implements IOprCustomProviderApi {
    protected static final String TAG = "OprCustomProviderModule";
    protected Context mContext;

    /**
     * Null beans fail this check, so both entry points skip the work and still release the bean.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 939524096;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            // Unchecked cast: the result is an ApiRequester from getCisDataSource, so a caller
            // expecting another type fails at its own assignment.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e("OprCustomProviderModule", "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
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
            LogUtils.e("OprCustomProviderModule", "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "OprCustomProvider";
    }

    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        moduleBean.getAction();
    }

    private Object getData(ModuleBean moduleBean) {
        if (moduleBean.getAction() != 1) {
            return null;
        }
        LogUtils.d("OprCustomProviderModule", "getData# action=", Integer.valueOf(moduleBean.getAction()));
        return getCisDataSource();
    }
}

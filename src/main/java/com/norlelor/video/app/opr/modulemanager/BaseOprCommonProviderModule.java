/*
 * Dispatches ModuleBean requests for the common provider module and ignores beans with another
 * module id. On the data path, action 1 returns the subclass's getCallSettingHelper result. On the
 * send path, action 2 calls onCrash. Errors are logged and swallowed, the data path then returns
 * null, and the bean is released in finally on every path.
 */
package com.norlelor.video.app.opr.modulemanager;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IOprCommonProviderApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseOprCommonProviderModule extends BaseCommunication<ModuleBean> implements IOprCommonProviderApi {
    protected static final String TAG = "OprCommonProviderModule";
    protected Context mContext;

    /**
     * Also rejects null, so both entry points do nothing for a null bean.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 935329792;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            // Action values other than 1 return null here; because the cast is unchecked, a
            // mismatched V fails at the caller.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e("OprCommonProviderModule", "getDataFromModule# error=", e);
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
            LogUtils.e("OprCommonProviderModule", "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "OprCommonProvider";
    }

    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        // Only action 2 has an effect; the callback is never invoked, so callers get no completion
        // signal.
        if (moduleBean.getAction() == 2) {
            LogUtils.d("OprCommonProviderModule", "doAction# action=", Integer.valueOf(moduleBean.getAction()));
            onCrash();
        }
    }

    private Object getData(ModuleBean moduleBean) {
        if (moduleBean.getAction() != 1) {
            return null;
        }
        LogUtils.d("OprCommonProviderModule", "getData# action=", Integer.valueOf(moduleBean.getAction()));
        return getCallSettingHelper();
    }
}

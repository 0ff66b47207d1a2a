/*
 * Dispatches ModuleBean requests for the account module. checkActionModule accepts only beans
 * carrying this module's id. getDataFromModule answers action 1 with the partner user id.
 * sendDataToModule handles action 0, which saves arg0 as the partner id, and action 2, which
 * initializes the account. Subclasses supply the IAccountApi methods these call, and both entry
 * points log and swallow exceptions and release the bean in a finally block.
 */
package com.norlelor.video.app.opr.mm;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IAccountApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseAccountModule extends BaseCommunication<ModuleBean> implements IAccountApi {
    protected static final String TAG = "AccountModule";
    protected Context mContext;

    /**
     * Returns false for null, so a null bean yields null or no action rather than an exception.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 1040187392;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            // The cast to V is unchecked; if the caller's V is not String, the ClassCastException
            // surfaces at the caller, outside this try.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e("AccountModule", "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Runs on every path, after the return value is computed, so the caller must not use
            // the bean afterwards.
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
            LogUtils.e("AccountModule", "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "Account";
    }

    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        int action = moduleBean.getAction();
        if (action == 0) {
            String str = (String) moduleBean.getArg("arg0");
            LogUtils.d("AccountModule", "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", str);
            savePartnerUserId(str);
        } else if (action == 2) {
            LogUtils.d("AccountModule", "doAction# action=", Integer.valueOf(moduleBean.getAction()));
            initAccount();
        }
    }

    private Object getData(ModuleBean moduleBean) {
        if (moduleBean.getAction() != 1) {
            return null;
        }
        LogUtils.d("AccountModule", "getData# action=", Integer.valueOf(moduleBean.getAction()));
        return getPartnerUserId();
    }
}

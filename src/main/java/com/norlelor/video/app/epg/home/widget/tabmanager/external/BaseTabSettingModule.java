/*
 * Module endpoint that accepts only messages tagged with one fixed module id and turns action 100
 * into a call to startTabSetting, using a context and tab id taken from the message. Data requests
 * return null for every action. Both entry points release the message in a finally block, whether
 * it matched, failed or succeeded, so callers must not reuse it afterwards.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.external;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.ITabSettingApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseTabSettingModule extends BaseCommunication<ModuleBean> implements ITabSettingApi {
    protected static final String TAG = "TabSettingModule";
    protected Context mContext;

    protected boolean checkActionModule(ModuleBean bean) {
        // A null bean, or one with any other module id, is rejected.
        return bean != null && bean.getModule() == 847249408;
    }

    private Object getData(ModuleBean bean) {
        // No action yields data, so this always returns null.
        switch (bean.getAction()) {
            default:
                return null;
        }
    }

    private <V> void doAction(ModuleBean bean, Callback<V> cb) {
        switch (bean.getAction()) {
            case 100:
                // Arguments of the wrong type throw ClassCastException, which the calling method
                // logs and swallows.
                Context context = (Context) bean.getArg("arg0");
                String tab = (String) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", context, ", arg1=", tab);
                startTabSetting(context, tab);
                break;
            default:
                break;
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            // Messages for other modules return null, the same as a known module that has no data.
            if (!checkActionModule(bean)) {
                return null;
            }
            return (V) getData(bean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // The bean is released here even after an early return or an exception.
            ModuleBean.release(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> cb) {
        try {
            // Messages for other modules are dropped without any log.
            if (checkActionModule(bean)) {
                doAction(bean, cb);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(bean);
        }
    }

    @Override
    public String getModuleName() {
        return "TabSetting";
    }
}

/*
 * Serves ModuleBean requests to the plugin-config module. Each request is first checked for this
 * module's id; getDataFromModule then answers action 0 with the subclass's isSupportVersion
 * result, and gives null for other actions or on an exception. sendDataToModule makes the same
 * check and then calls doAction. Both entry points pass the bean to ModuleBean.release in a
 * finally block, so it is released on every path, including rejection and failure.
 */
package com.norlelor.video.pluginconfig;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IPluginConfig;
import com.norlelor.video.module.utils.LogUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BasepluginconfigModule extends BaseCommunication<ModuleBean> implements IPluginConfig {
    protected static final String TAG = "pluginconfigModule";
    protected Context mContext;

    protected boolean checkActionModule(ModuleBean action) {
        // A null bean, or one tagged with any other module id, is rejected.
        return action != null && action.getModule() == 29360128;
    }

    private <V> void doAction(ModuleBean action, Callback<V> callback) {
        int value = action.getAction();
        // With only a default branch, no action is carried out and the callback is never called.
        switch (value) {
            default:
                break;
        }
    }

    private Object getData(ModuleBean action) {
        int value = action.getAction();
        switch (value) {
            case 0: {
                // Action 0 reads three String arguments; an argument of another type throws
                // ClassCastException, which getDataFromModule catches and turns into null.
                String pkgName = (String) action.getArg("arg0");
                String version = (String) action.getArg("arg1");
                String minSupportVersion = (String) action.getArg("arg2");
                LogUtils.d(TAG, "getData# action=", action.getAction(), ", arg0=", pkgName, ", arg1=", version, ", arg2=", minSupportVersion);
                return isSupportVersion(pkgName, version, minSupportVersion);
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean action) {
        try {
            if (!checkActionModule(action)) {
                return null;
            }
            // The cast to V is unchecked and erased, so a caller expecting a type other than the
            // returned Boolean or null fails at its own assignment, outside this try.
            return (V) getData(action);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
            }
            return null;
        } finally {
            ModuleBean.release(action);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean action, Callback<V> callback) {
        try {
            if (!checkActionModule(action)) {
                return;
            }
            doAction(action, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
            }
        } finally {
            ModuleBean.release(action);
        }
    }

    @Override
    public String getModuleName(){
        return "pluginconfig";
    }

}

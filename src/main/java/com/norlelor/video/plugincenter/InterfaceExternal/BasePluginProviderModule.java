/*
 * Routes module-info queries to the plugin provider interface. getDataFromModule checks the bean's
 * module id, then getData picks getHostPluginVersion (action 0, String under "arg0") or
 * getAppVersion (action 1) and returns the value as V. sendDataToModule performs the same check
 * and release, but its doAction only reads the action number.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IPluginProvider;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BasePluginProviderModule extends BaseCommunication<ModuleBean> implements IPluginProvider {

    /**
     * Tag for the per-action debug trace and the error log.
     */
    protected static final String TAG = "PluginProviderModule";

	protected Context mContext;
	
	@Override
	public String getModuleName() {
		return "PluginProvider";
	}

	private <V> void doAction(ModuleBean actionModule, Callback<V> callback) {
        actionModule.getAction();
    }

	/**
	 * result starts null and stays null for any action other than 0 and 1, and the caller then
	 * receives that null.
	 */
	private Object getData(ModuleBean actionModule) {
        Object arg0 = null;
        Object result = null;
        int action = actionModule.getAction();
        switch (action) {
        case 0:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            result = getHostPluginVersion((String) arg0);
            break;
        case 1:
            LogUtils.d(TAG, "getData# action=", actionModule.getAction());
            result = getAppVersion();
            break;
        default:
        }
        return result;
    }

    protected boolean checkActionModule(ModuleBean actionModule) {
        // Guard shared by both entry points. A null bean or a bean for another module id is
        // neither dispatched nor answered, though it is still released.
        if (actionModule != null && actionModule.getModule() == 12582912) {
            return true;
        }
        return false;
    }

    /*
     * -------------------------------------get-------------------------------------
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(ModuleBean param) {
        try {
            if (!checkActionModule(param)) {
                return null;
            }
            return (V) getData(param);
        } catch (Exception e) {
            // Exceptions from a handler or a bad cast are logged and turned into a null result, so
            // null can also mean failure.
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            ModuleBean.release(param);
        }
    }

    /*
     * ------------------------------------notify-----------------------------------
     */
    @Override
    public <V> void sendDataToModule(ModuleBean param, Callback<V> callback) {
        try {
            if (checkActionModule(param)) {
                doAction(param, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(param);
        }
    }

}

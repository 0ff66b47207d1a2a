/*
 * Routes module messages to the plugin-fetch interface. sendDataToModule accepts a ModuleBean only
 * when its module id matches. doAction then maps action 0 to fetch and action 1 to
 * fetchRemotePlugin, each given the install callback stored under key "arg0". getDataFromModule
 * goes through the same check and release, but getData returns null for every action.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IPluginFetch;
import com.norlelor.video.module.plugincenter.api.IPluginInstallCallback;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BasePluginFetchModule extends BaseCommunication<ModuleBean> implements IPluginFetch {

    protected static final String TAG = "PluginFetchModule";

	protected Context mContext;
	
	@Override
	public String getModuleName() {
		return "PluginFetch";
	}

	/**
	 * A callback of another type under "arg0" throws ClassCastException, which is caught and
	 * logged in sendDataToModule. A null value passes the cast unchanged to the handler. Other
	 * action numbers do nothing.
	 */
	private <V> void doAction(ModuleBean actionModule, Callback<V> callback) {
        Object arg0 = null;
        int action = actionModule.getAction();
        switch (action) {
        case 0:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            fetch((IPluginInstallCallback) arg0);
            break;
        case 1:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            fetchRemotePlugin((IPluginInstallCallback) arg0);
            break;
        default:
        }
    }

	private Object getData(ModuleBean actionModule) {
        actionModule.getAction();
        return null;
    }

    protected boolean checkActionModule(ModuleBean actionModule) {
        // Accepts non-null beans whose module id is this module's. Everything else is dropped
        // before dispatch.
        if (actionModule != null && actionModule.getModule() == 16777216) {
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
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Released on every exit path, including when the module id did not match.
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
            // On the command path the handler receives argument values that doAction read from the
            // bean before this release runs, whether the handler returned or threw.
            ModuleBean.release(param);
        }
    }

}

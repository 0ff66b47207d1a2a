/*
 * Routes plugin-center module messages to IPluginCenterApi. Each ModuleBean must pass
 * checkActionModule on its module id. sendDataToModule then hands it to doAction for commands
 * (start, download, load, navigation, observer registration, process kill), and getDataFromModule
 * hands it to getData for queries (version, state, install and load status, loaded info, process
 * id, remote-process flag). Both switches read arguments from the bean under string keys, mostly
 * "arg0" to "arg3" but "context", "loadCallback" and "startPluginCallback" in some actions. They
 * cast each argument and call one interface method, and the bean is released once dispatch ends.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.basecore.utils.callback.CommonCallback;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IPluginCenterApi;
import com.norlelor.video.module.plugincenter.api.IPluginInstallCallback;
import com.norlelor.video.module.plugincenter.api.IPluginLoadCallback;
import com.norlelor.video.module.plugincenter.api.StartPluginCallback;
import com.norlelor.video.module.plugincenter.bean.IPluginObserver;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseplugincenterModule extends BaseCommunication<ModuleBean> implements IPluginCenterApi {

    /**
     * Log tag for per-action debug traces and for dispatch errors.
     */
    protected static final String TAG = "plugincenterModule";

	protected Context mContext;
	
	@Override
	public String getModuleName() {
		return "plugincenter";
	}

	@SuppressWarnings("unchecked")
	private <V> void doAction(ModuleBean actionModule, Callback<V> callback) {
        Object arg0 = null, arg1 = null, arg2 = null, arg3 = null;
        int action = actionModule.getAction();
        switch (action) {
        case 105:
            arg0 = actionModule.getArg("arg0");
            arg1 = actionModule.getArg("arg1");
            arg2 = actionModule.getArg("arg2");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
            startPlugin((Context) arg0, (String) arg1, (Intent) arg2);
            break;
        case 104:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            downloadPlugin((String) arg0);
            break;
        case 131:
            // Action 131 expects the Context under key "context", a String under "arg1" and the
            // load callback under "loadCallback".
            arg0 = actionModule.getArg("context");
            arg1 = actionModule.getArg("arg1");
            arg2 = actionModule.getArg("loadCallback");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", context=", arg0, ", arg1=", arg1, ", loadCallback=", arg2);
            loadPluginByPackageName((Context) arg0, (String) arg1, (IPluginLoadCallback) arg2);
            break;
        case 110:
            arg0 = actionModule.getArg("arg0");
            arg1 = actionModule.getArg("arg1");
            arg2 = actionModule.getArg("arg2");
            arg3 = actionModule.getArg("arg3");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3);
            // Action 110 is the only one taking four arguments: a Context, two Strings and a
            // Bundle under "arg0" to "arg3".
            goToPluginByReg((Context) arg0, (String) arg1, (String) arg2, (Bundle) arg3);
            break;
        case 117:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            registerObserver((IPluginObserver) arg0);
            break;
        case 118:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            unregisterObserver((IPluginObserver) arg0);
            break;
        case 109:
            arg0 = actionModule.getArg("arg0");
            arg1 = actionModule.getArg("arg1");
            // The callback for action 109 is read under "startPluginCallback", not "arg2".
            arg2 = actionModule.getArg("startPluginCallback");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", startPluginCallback=", arg2);
            goToPluginBySchema((Context) arg0, (String) arg1, (StartPluginCallback) arg2);
            break;
        case 135:
            // Action 135 reads its Context under "context" and casts "arg1" to CommonCallback.
            arg0 = actionModule.getArg("context");
            arg1 = actionModule.getArg("arg1");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", context=", arg0, ", arg1=", arg1);
            killPluginProcess((Context) arg0, (CommonCallback) arg1);
            break;
        default:
        }
    }

	/**
	 * Eight query actions return one value each as Object. An action number not listed here,
	 * including every command number, returns null.
	 */
	private Object getData(ModuleBean actionModule) {
        Object arg0 = null, arg1 = null;
        Object result = null;
        int action = actionModule.getAction();
        switch (action) {
        case 115:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            result = getPluginVersion((String) arg0);
            break;
        case 107:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            result = getPluginState((String) arg0);
            break;
        case 100:
            arg0 = actionModule.getArg("arg0");
            arg1 = actionModule.getArg("arg1");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0, ", arg1=", arg1);
            // Action 100 passes an install callback from "arg1" along with the String from "arg0",
            // and returns whatever isPluginInstalled returns.
            result = isPluginInstalled((String) arg0, (IPluginInstallCallback) arg1);
            break;
        case 132:
            // Action 132 reads the Context under "context", while action 138 below reads it under
            // "arg0", so each bean has to carry the key its action reads.
            arg0 = actionModule.getArg("context");
            arg1 = actionModule.getArg("arg1");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", context=", arg0, ", arg1=", arg1);
            result = isPluginLoaded((Context) arg0, (String) arg1);
            break;
        case 138:
            arg0 = actionModule.getArg("arg0");
            arg1 = actionModule.getArg("arg1");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0, ", arg1=", arg1);
            result = getLoadedPluginInfo((Context) arg0, (String) arg1);
            break;
        case 133:
            // Actions 133 and 136 take no arguments, so nothing is read from the bean.
            LogUtils.d(TAG, "getData# action=", actionModule.getAction());
            result = getAppVersion();
            break;
        case 137:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            result = getServiceProcessPid((String) arg0);
            break;
        case 136:
            LogUtils.d(TAG, "getData# action=", actionModule.getAction());
            result = isRemotePluginProcess();
            break;
        default:
        }
        return result;
    }

    protected boolean checkActionModule(ModuleBean actionModule) {
        // Null beans and beans for other module ids fail here, so a message sent to the wrong
        // module is dropped before either switch runs.
        if (actionModule != null && actionModule.getModule() == 58720256) {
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
            // V is unchecked and erased, so a caller whose expected type differs from the
            // handler's return type gets ClassCastException at its own assignment, outside this
            // try.
            return (V) getData(param);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Release runs after getData on every path, so the arguments are read before the bean
            // is released.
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
            // Handler failures are logged and swallowed, and the send path reports nothing to its
            // caller.
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(param);
        }
    }

}

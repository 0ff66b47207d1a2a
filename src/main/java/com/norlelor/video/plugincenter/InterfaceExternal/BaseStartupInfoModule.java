/*
 * Routes startup-timing queries to the startup-info interface. getDataFromModule lets through only
 * beans with this module's id. getData then switches on the action: 0 calls getStartTime, 1 calls
 * getPluginLoadInterval, 2 calls getApplicationCostTime and 3 calls getMakeApplicationTime, the
 * last two with a String under "arg0". The send path checks and releases the bean likewise, while
 * its doAction only reads the action number.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IStartupInfo;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseStartupInfoModule extends BaseCommunication<ModuleBean> implements IStartupInfo {

    /**
     * Log tag for this module's debug and error lines.
     */
    protected static final String TAG = "StartupInfoModule";

	protected Context mContext;
	
	@Override
	public String getModuleName() {
		return "StartupInfo";
	}

	private <V> void doAction(ModuleBean actionModule, Callback<V> callback) {
        actionModule.getAction();
    }

	private Object getData(ModuleBean actionModule) {
        Object arg0 = null;
        Object result = null;
        int action = actionModule.getAction();
        // Case order does not matter to the switch. Each action maps to exactly one getter, and an
        // unknown action returns null.
        switch (action) {
        case 3:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            result = getMakeApplicationTime((String) arg0);
            break;
        case 1:
            LogUtils.d(TAG, "getData# action=", actionModule.getAction());
            result = getPluginLoadInterval();
            break;
        case 2:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            // A non-String under "arg0" throws ClassCastException here, which getDataFromModule
            // catches, logs and turns into null.
            result = getApplicationCostTime((String) arg0);
            break;
        case 0:
            LogUtils.d(TAG, "getData# action=", actionModule.getAction());
            result = getStartTime();
            break;
        default:
        }
        return result;
    }

    protected boolean checkActionModule(ModuleBean actionModule) {
        // With a mismatched module id or a null bean, the caller gets null from the get path and
        // nothing from the send path.
        if (actionModule != null && actionModule.getModule() == 20971520) {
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
            // Release follows getData, whose arguments were read from the bean before this runs.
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

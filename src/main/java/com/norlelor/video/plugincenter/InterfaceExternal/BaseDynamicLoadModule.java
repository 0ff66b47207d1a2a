/*
 * Routes module messages to the dynamic-load query interface. getDataFromModule accepts a
 * ModuleBean only when checkActionModule matches its module id; getData then switches on the
 * action number to isOneApk, isNewApk or isUUIDChange and returns that value. The send path checks
 * and releases the bean the same way, but its doAction only reads the action number.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IDynamicLoad;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseDynamicLoadModule extends BaseCommunication<ModuleBean> implements IDynamicLoad {

    /**
     * Tag for this module's per-action debug trace and its error lines.
     */
    protected static final String TAG = "DynamicLoadModule";

	protected Context mContext;
	
	@Override
	public String getModuleName() {
		return "DynamicLoad";
	}

	private <V> void doAction(ModuleBean actionModule, Callback<V> callback) {
        actionModule.getAction();
    }

	/**
	 * Actions 0 and 1 read a Context from key "arg0", while action 2 takes no argument. An
	 * unlisted action, e.g. 3, leaves result null, and null is returned.
	 */
	private Object getData(ModuleBean actionModule) {
        Object arg0 = null;
        Object result = null;
        int action = actionModule.getAction();
        switch (action) {
        case 0:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            result = isOneApk((Context) arg0);
            break;
        case 1:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            result = isNewApk((Context) arg0);
            break;
        case 2:
            LogUtils.d(TAG, "getData# action=", actionModule.getAction());
            result = isUUIDChange();
            break;
        default:
        }
        return result;
    }

    protected boolean checkActionModule(ModuleBean actionModule) {
        // Only beans addressed to this module id pass. A null bean is rejected before getModule is
        // called.
        if (actionModule != null && actionModule.getModule() == 8388608) {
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
            // Unchecked cast: V is erased, so a type mismatch surfaces at the caller's assignment
            // rather than inside this try.
            return (V) getData(param);
        } catch (Exception e) {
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
            // A failing dispatch is logged and swallowed, so the caller of a send sees no
            // exception.
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(param);
        }
    }

}

/*
 * Routes statistics-observer commands to the stat provider interface. sendDataToModule admits a
 * ModuleBean only when its module id matches. doAction then dispatches action 1 to addObserver, 2
 * to deleteObserver and 3 to setSamplingRate, each reading its one argument from key "arg0".
 * getDataFromModule uses the same guard and release, but getData yields null for every action.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IStatPrivoder;
import com.norlelor.video.module.plugincenter.bean.download.stat.Observer;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseStatPrivoderModule extends BaseCommunication<ModuleBean> implements IStatPrivoder {

    protected static final String TAG = "StatPrivoderModule";

	protected Context mContext;
	
	@Override
	public String getModuleName() {
		return "StatPrivoder";
	}

	/**
	 * Arguments are cast to Observer or Integer. A mismatch throws ClassCastException, which
	 * sendDataToModule catches and logs. Action 0, or any number above 3, is ignored.
	 */
	private <V> void doAction(ModuleBean actionModule, Callback<V> callback) {
        Object arg0 = null;
        int action = actionModule.getAction();
        switch (action) {
        case 1:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            addObserver((Observer) arg0);
            break;
        case 2:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            deleteObserver((Observer) arg0);
            break;
        case 3:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            // The Integer comes straight from the bean; e.g. arg0 = 10 calls setSamplingRate(10).
            setSamplingRate((Integer) arg0);
            break;
        default:
        }
    }

	private Object getData(ModuleBean actionModule) {
        actionModule.getAction();
        return null;
    }

    protected boolean checkActionModule(ModuleBean actionModule) {
        // Null beans and other module ids return false, which skips dispatch but not the release
        // in finally.
        if (actionModule != null && actionModule.getModule() == 37748736) {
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
            // Always null here, since getData answers no action, so the unchecked cast to V cannot
            // fail.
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
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(param);
        }
    }

}

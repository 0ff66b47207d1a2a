/*
 * Routes inter-module requests for the tab model module to the abstract channel and home-build
 * methods. The work happens in getDataFromModule. Actions 0, 2 and 1 each read an Integer from
 * "arg0" and call addChannel, canAddChannel and isResultSuccess in that order. Action 3 takes no
 * argument and returns the home build end time. sendDataToModule recognises no action, so it only
 * checks the bean and releases it.
 */
package com.norlelor.video.app.epg.api;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.ITabModelApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseTabModelModule extends BaseCommunication<ModuleBean> implements
		ITabModelApi {

    protected static final String TAG = "TabModelModule";
    protected Context mContext;

    protected boolean checkActionModule(ModuleBean module) {
		return module != null && module.getModule() == 918552576;
	}

	private <V> void doAction(ModuleBean module, Callback<V> callback) {
		int action = module.getAction();
		// The switch has no cases, so every send request is dropped after the module check.
		switch (action) {
		}
	}

	private Object getData(ModuleBean module) {
		Object res = null;
		int action = module.getAction();
		switch (action) {
		case 0:
			// Unboxing to int means a missing "arg0" throws NullPointerException;
			// getDataFromModule catches it and returns null.
			Integer arg0 = (Integer) module.getArg("arg0");
			LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0);
			res = addChannel(arg0);
			break;
		case 2:
			Integer arg1 = (Integer) module.getArg("arg0");
			LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg1);
			res = canAddChannel(arg1);
			break;
		case 3:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			// The long result is boxed to Long for the generic return.
			res = getHomeBuildEndTime();
			break;
		case 1:
			Integer arg2 = (Integer) module.getArg("arg0");
			LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg2);
			res = isResultSuccess(arg2);
			break;
		}
		// Unknown action codes return null, and so does any exception caught by getDataFromModule.
		return res;
	}

	@Override
	public <V> V getDataFromModule(ModuleBean module) {
		try {
			if (!checkActionModule(module)) {
 				return null;
			}
			return (V) getData(module);
		} catch (Exception e) {
			LogUtils.e(TAG, "getDataFromModule# error=", e);
			LogUtils.isDebug();
		} finally {
			ModuleBean.release(module);
		}
		return null;
	}

	@Override
	public <V> void sendDataToModule(ModuleBean module, Callback<V> callback) {
		try {
			if (checkActionModule(module)) {
				doAction(module, callback);
			}
		}  catch (Exception e) {
			LogUtils.e(TAG, "sendDataToModule# error=", e);
			LogUtils.isDebug();
		} finally {
			ModuleBean.release(module);
		}
	}

	@Override
	public String getModuleName() {
        return "TabModel";
    }
}

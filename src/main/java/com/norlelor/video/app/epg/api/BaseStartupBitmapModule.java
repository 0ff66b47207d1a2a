/*
 * Routes inter-module requests for the startup bitmap module to the abstract release method. Only
 * sendDataToModule does anything: action 0 calls release(). getDataFromModule recognises no
 * action, so it returns null for every request. Both entry points release the bean in finally.
 */
package com.norlelor.video.app.epg.api;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IStartupBitmap;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseStartupBitmapModule extends BaseCommunication<ModuleBean> implements
		IStartupBitmap {

    protected static final String TAG = "StartupBitmapModule";
    protected Context mContext;

    /**
     * A null bean or a different module id is rejected before any action is checked.
     */
    protected boolean checkActionModule(ModuleBean module) {
		return module != null && module.getModule() == 1027604480;
	}

	/**
	 * Any action other than 0 is ignored without logging.
	 */
	private <V> void doAction(ModuleBean module, Callback<V> callback) {
		int action = module.getAction();
		switch (action) {
		case 0:
			LogUtils.d(TAG, "doAction# action=", module.getAction());
			release();
			break;
		}
	}

	/**
	 * The switch has no cases, so res stays null for every action.
	 */
	private Object getData(ModuleBean module) {
		Object res = null;
		int action = module.getAction();
		switch (action) {
		}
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
			// The bean is released even when the module check fails, so ownership passes to this
			// method on every call.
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
        return "StartupBitmap";
    }
}

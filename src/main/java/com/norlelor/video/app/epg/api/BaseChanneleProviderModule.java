/*
 * Routes inter-module requests for the channel provider to the abstract channel methods a subclass
 * implements. Requests go through one of two entry points: getDataFromModule for calls that return
 * a value, and sendDataToModule for calls that return nothing. Each entry point first checks the
 * bean's module id, then switches on its action code. The bean is always released when the entry
 * point exits, whether the call succeeded or threw.
 */
package com.norlelor.video.app.epg.api;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel.OnChannelRequestListener;
import com.norlelor.video.lib.share.modulemanager.api.IChannelProviderApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseChanneleProviderModule extends BaseCommunication<ModuleBean> implements
		IChannelProviderApi {

    protected static final String TAG = "ChanneleProviderModule";
    protected Context mContext;

    /**
     * Null beans and beans whose module id differs from this module's constant are rejected, so
     * both entry points then do nothing useful with them.
     */
    protected boolean checkActionModule(ModuleBean module) {
		return module != null && module.getModule() == 914358272;
	}

	private <V> void doAction(ModuleBean module, Callback<V> callback) {
		int action = module.getAction();
		switch (action) {
		case 1:
			// A wrong argument type causes a ClassCastException here, which sendDataToModule
			// catches and logs.
			OnChannelRequestListener arg0 = (OnChannelRequestListener) module.getArg("arg0");
			LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0);
			startChannelRequestTask(arg0);
			break;
		}
	}

	/**
	 * Any action other than 0 leaves res null, so the caller gets null.
	 */
	private Object getData(ModuleBean module) {
		Object res = null;
		int action = module.getAction();
		switch (action) {
		case 0:
			Integer arg0 = (Integer) module.getArg("arg0");
			LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0);
			// The Integer is unboxed to int here, so a missing "arg0" throws NullPointerException;
			// getDataFromModule catches it and returns null.
			res = getChannelById(arg0);
			break;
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
			// The bean is released only after getData has produced its result, so callers must not
			// use the bean after this call.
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
        return "ChanneleProvider";
    }
}

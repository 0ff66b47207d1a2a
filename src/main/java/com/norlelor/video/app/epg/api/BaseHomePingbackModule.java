/*
 * Routes inter-module requests for home-page pingback data to abstract getters and one send method
 * that a subclass implements. getDataFromModule maps action codes to getters, such as 5 to
 * getNewUserTimeStamp, 3 to getResourceImage and 0 to getTabName. sendDataToModule handles only
 * action 2. Both entry points check the module id first, log and swallow exceptions, and release
 * the bean in finally.
 */
package com.norlelor.video.app.epg.api;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IHomePingbackApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseHomePingbackModule extends BaseCommunication<ModuleBean> implements
		IHomePingbackApi {

    protected static final String TAG = "HomePingbackModule";
    protected Context mContext;

    protected boolean checkActionModule(ModuleBean module) {
		// A null bean or a different module id fails this check, so the request is dropped.
		return module != null && module.getModule() == 884998144;
	}

	/**
	 * The callback is accepted but not passed on. Only action 2 reaches sendElderPageShowPingBack,
	 * with "arg0" read as a String.
	 */
	private <V> void doAction(ModuleBean module, Callback<V> callback) {
		int action = module.getAction();
		switch (action) {
		case 2:
			String arg0 = (String) module.getArg("arg0");
			LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0);
			sendElderPageShowPingBack(arg0);
			break;
		}
	}

	/**
	 * Primitive results are boxed here. For example, action 11 returns the int tab id as an
	 * Integer, and action 5 returns the timestamp as a Long.
	 */
	private Object getData(ModuleBean module) {
		Object res = null;
		int action = module.getAction();
		switch (action) {
		case 5:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getNewUserTimeStamp();
			break;
		case 3:
			// Action 3 is the only getter that takes arguments. It reads "arg0" and "arg1" as
			// Strings, and either may be null if the caller left it out.
			String arg0 = (String) module.getArg("arg0");
			String arg1 = (String) module.getArg("arg1");
			LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0, ", arg1=", arg1);
			res = getResourceImage(arg0, arg1);
			break;
		case 8:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabArea();
			break;
		case 10:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabBucket();
			break;
		case 13:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabChannelId();
			break;
		case 9:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabEventId();
			break;
		case 11:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabId();
			break;
		case 6:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabIndex();
			break;
		case 4:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabInfo();
			break;
		case 0:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabName();
			break;
		case 7:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabResource();
			break;
		case 12:
			LogUtils.d(TAG, "getData# action=", module.getAction());
			res = getTabTitle();
			break;
		}
		// An unmatched action code falls through with res still null.
		return res;
	}

	@Override
	public <V> V getDataFromModule(ModuleBean module) {
		try {
			if (!checkActionModule(module)) {
 				return null;
			}
			// Generic erasure means the (V) cast does nothing at runtime. If the caller expects
			// the wrong type, the ClassCastException is thrown at the call site, outside this
			// catch.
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
        return "HomePingback";
    }
}

/*
 * Receives requests from a module-messaging layer and turns each one into a call on the voice API
 * that a subclass implements. A request is a ModuleBean that carries a module id, an integer
 * action code and positional arguments stored under the keys "arg0", "arg1" and so on. Beans
 * addressed to any other module are ignored. Action codes that return a value go through
 * getDataFromModule and getData, and the rest go through sendDataToModule and doAction. Both entry
 * points release the bean when they finish and log any exception rather than rethrow it.
 */
package com.norlelor.video.lib.share.mm;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;
import com.norlelor.video.lib.share.voice.VoicePlayerAction;
import com.norlelor.video.lib.share.voice.VoicePlayerScreenMode;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

/**
 * Subclasses supply the IVoiceExtendApi methods, and this class only maps action codes and
 * argument keys onto them, so each sender must use the same action number and argument order as
 * the cases below.
 */
public abstract class BaseVoiceModule extends BaseCommunication<ModuleBean> implements IVoiceExtendApi {

	protected static final String TAG = "VoiceModule";

	protected Context mContext;

	/**
	 * True only for a non-null bean whose module id equals this constant. Both entry points test
	 * it first, so a bean meant for another module does nothing.
	 */
	protected boolean checkActionModule(ModuleBean bean) {
		// id of the voice module
		return bean != null && bean.getModule() == 931135488;
	}

	@Override
	public String getModuleName() {
		return "Voice";
	}

	/**
	 * The cast to V is unchecked, so the caller's expected type must match the action: action 0
	 * yields a Boolean, actions 3-8 and 17 a String, and 18 a ConfigStore. A wrong expectation
	 * fails with ClassCastException at the caller, outside this try.
	 */
	@Override
	public <V> V getDataFromModule(ModuleBean bean) {
		try {
			if (checkActionModule(bean)) {
				return (V) getData(bean);
			}
		} catch (Exception e) {
			// Any failure while reading or casting arguments, or inside the subclass call, lands
			// here and the method returns null. Null therefore covers a rejected bean, an unknown
			// action, an exception, or a genuine null result.
			LogUtils.e(TAG, "getDataFromModule# error=", e);
			LogUtils.isDebug();
		} finally {
			// The bean is released on every path, including rejection and exceptions, so the
			// caller must not touch it after this call. All arguments are read before this point.
			ModuleBean.release(bean);
		}
		return null;
	}

	@Override
	public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
		try {
			if (checkActionModule(bean)) {
				doAction(bean, callback);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "sendDataToModule# error=", e);
			LogUtils.isDebug();
		} finally {
			ModuleBean.release(bean);
		}
	}

	/**
	 * Maps the void action codes 1, 2, 9-16, 19 and 20 to API calls. Any other code, including the
	 * value-returning ones handled by getData, falls out of the switch and does nothing. Each
	 * argument is cast to its parameter type: a missing key gives null, and a wrongly typed value
	 * throws ClassCastException, which sendDataToModule catches.
	 */
	private <V> void doAction(ModuleBean bean, Callback<V> callback) {
		switch (bean.getAction()) {
		case 1: { // void sendAppInfo()
			LogUtils.d(TAG, "doAction# action=", bean.getAction());
			sendAppInfo();
			break;
		}
		case 2: { // void updateVoicebar(String viewId, String tag, String jsonObject)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			String arg2 = (String) bean.getArg("arg2");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
			updateVoicebar(arg0, arg1, arg2);
			break;
		}
		case 9: { // void sendUserInfo(String uid, String userName)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
			sendUserInfo(arg0, arg1);
			break;
		}
		// Actions 10, 11 and 12 select different unregisterWithForceHide overloads by argument
		// count and type.
		case 10: { // void unregisterWithForceHide(String viewId, String content)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
			unregisterWithForceHide(arg0, arg1);
			break;
		}
		case 11: { // void unregisterWithForceHide(String viewId, boolean isForceHide)
			String arg0 = (String) bean.getArg("arg0");
			Boolean arg1 = (Boolean) bean.getArg("arg1");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
			// Unboxing arg1 means a missing flag throws NullPointerException before the call, so
			// no unregister happens and the error is only logged.
			unregisterWithForceHide(arg0, arg1.booleanValue());
			break;
		}
		case 12: { // void unregisterWithForceHide(String viewId)
			String arg0 = (String) bean.getArg("arg0");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
			unregisterWithForceHide(arg0);
			break;
		}
		case 13: { // void unregisterPage(String json)
			String arg0 = (String) bean.getArg("arg0");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
			unregisterPage(arg0);
			break;
		}
		case 14: { // void unregisterPage(String viewId, String json)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
			unregisterPage(arg0, arg1);
			break;
		}
		case 15: { // void sendPlayerData(String pid, long csqep, long cap, long cd, VoicePlayerScreenMode vsm, VoicePlayerAction vpa, boolean isPay)
			String arg0 = (String) bean.getArg("arg0");
			Long arg1 = (Long) bean.getArg("arg1");
			Long arg2 = (Long) bean.getArg("arg2");
			Long arg3 = (Long) bean.getArg("arg3");
			VoicePlayerScreenMode arg4 = (VoicePlayerScreenMode) bean.getArg("arg4");
			VoicePlayerAction arg5 = (VoicePlayerAction) bean.getArg("arg5");
			Boolean arg6 = (Boolean) bean.getArg("arg6");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5, ", arg6=", arg6);
			// The three Long values and arg6 are unboxed to primitives here, so if any of them is
			// absent the action aborts with NullPointerException. arg4 and arg5 may be null.
			sendPlayerData(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
			break;
		}
		case 16: { // void dismissVoiceWindow(boolean payDimiss)
			Boolean arg0 = (Boolean) bean.getArg("arg0");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
			// A null arg0 is unboxed for the primitive boolean parameter and throws here.
			dismissVoiceWindow(arg0);
			break;
		}
		case 19: { // void initVoice()
			LogUtils.d(TAG, "doAction# action=", bean.getAction());
			initVoice();
			break;
		}
		case 20: { // void sendAreaCode(String ac, String ca)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
			sendAreaCode(arg0, arg1);
			break;
		}
		}
	}

	/**
	 * Maps the value-returning action codes 0, 3-8, 17, 18, 21 and 22. Actions 3 to 8 reach the
	 * generateVoiceBarUploadContent overloads, from six arguments down to one, with the page code
	 * always last. Argument numbering therefore shifts with the overload: the page code is arg5
	 * for action 3 but arg0 for action 8.
	 */
	private Object getData(ModuleBean bean) {
		switch (bean.getAction()) {
		case 0: { // boolean sendVoiceInfo(String viewId, String tag, String jsonObject)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			String arg2 = (String) bean.getArg("arg2");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
			// The boolean result is autoboxed to Boolean because it is returned as Object.
			return sendVoiceInfo(arg0, arg1, arg2);
		}
		case 3: { // String generateVoiceBarUploadContent(String tab, String channelId, String channelName, String entityId, String tags, String pageCode)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			String arg2 = (String) bean.getArg("arg2");
			String arg3 = (String) bean.getArg("arg3");
			String arg4 = (String) bean.getArg("arg4");
			String arg5 = (String) bean.getArg("arg5");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5);
			return generateVoiceBarUploadContent(arg0, arg1, arg2, arg3, arg4, arg5);
		}
		case 4: { // String generateVoiceBarUploadContent(String tab, String channelId, String channelName, String entityId, String pageCode)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			String arg2 = (String) bean.getArg("arg2");
			String arg3 = (String) bean.getArg("arg3");
			String arg4 = (String) bean.getArg("arg4");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4);
			return generateVoiceBarUploadContent(arg0, arg1, arg2, arg3, arg4);
		}
		case 5: { // String generateVoiceBarUploadContent(String tab, String channelId, String channelName, String pageCode)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			String arg2 = (String) bean.getArg("arg2");
			String arg3 = (String) bean.getArg("arg3");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3);
			return generateVoiceBarUploadContent(arg0, arg1, arg2, arg3);
		}
		case 6: { // String generateVoiceBarUploadContent(String tab, String channelId, String pageCode)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			String arg2 = (String) bean.getArg("arg2");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
			return generateVoiceBarUploadContent(arg0, arg1, arg2);
		}
		case 7: { // String generateVoiceBarUploadContent(String tab, String pageCode)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
			return generateVoiceBarUploadContent(arg0, arg1);
		}
		case 8: { // String generateVoiceBarUploadContent(String pageCode)
			String arg0 = (String) bean.getArg("arg0");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
			return generateVoiceBarUploadContent(arg0);
		}
		case 17: { // String getVoiceInfo(String viewId, String tag, String jsonObject)
			String arg0 = (String) bean.getArg("arg0");
			String arg1 = (String) bean.getArg("arg1");
			String arg2 = (String) bean.getArg("arg2");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
			return getVoiceInfo(arg0, arg1, arg2);
		}
		case 18: { // ConfigStore getCustomUserInteactions()
			LogUtils.d(TAG, "getData# action=", bean.getAction());
			return getCustomUserInteactions();
		}
		case 21: { // Object getLiveChannelInfoByName(String name)
			String arg0 = (String) bean.getArg("arg0");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
			return getLiveChannelInfoByName(arg0);
		}
		case 22: { // Object getLiveChannelInfoByNumber(String number)
			String arg0 = (String) bean.getArg("arg0");
			LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
			return getLiveChannelInfoByNumber(arg0);
		}
		}
		// Reached for any action code not listed above. This is the same null the caller gets for
		// a rejected bean.
		return null;
	}

}

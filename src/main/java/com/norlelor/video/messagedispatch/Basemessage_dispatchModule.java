/*
 * Routes ModuleBean requests addressed to the message_dispatch module onto IMessageDispatchApi
 * methods that a subclass implements. Both entry points first check the module id and then
 * dispatch on the bean's action code. They log and swallow any exception, and they release the
 * bean in finally, so callers must not use the bean after the call. Reads go through getData,
 * which handles no actions and yields null. Sends go through doAction, which maps action codes 101
 * to 108 to the send, register, unregister and post methods, reading typed arguments named "arg0"
 * to "arg2" from the bean.
 */
package com.norlelor.video.messagedispatch;

import android.content.Context;

import com.norlelor.video.module.api.message.IMessageDispatchApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.message.exbean.BaseEventBusMessageEvent;
import com.norlelor.video.module.utils.LogUtils;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public abstract class Basemessage_dispatchModule extends BaseCommunication< ModuleBean > implements IMessageDispatchApi {

	/**
	 * TAG
	 * */
	protected static final String TAG = "message_dispatchModule";

	/**
	 * Context
	 * */
	protected Context mContext;

    /**
    * get data from module
    *
    * @return Object
    * @param moduleBean ModuleBean
    * */

    @Override
    public<V> V getDataFromModule(ModuleBean moduleBean) {
        // Any exception from the check or from dispatch is logged and null is returned; the
        // finally block also runs on the early null return.
        try {
            if (!checkActionModule(moduleBean)) {
				return null;
			}
            // The cast to V is unchecked, so a wrong type argument fails with a ClassCastException
            // at the caller, not inside this try.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            com.norlelor.video.module.utils.LogUtils.isDebug();
        } finally {
            // Release runs after the return value has been computed, so the result does not depend
            // on the bean any longer.
            ModuleBean.release(moduleBean);
        }

        return null;
    }

	/**
	 * send action to module
	 *
	 * @param moduleBean ModuleBean
	 * @param callback   Callback
	 * */
	@Override
	public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
		// Exceptions are logged and swallowed, so the caller gets no sign that dispatch failed,
		// and the bean is released on every path.
		try {
			if (!checkActionModule(moduleBean)) {
				return;
			}
			doAction(moduleBean , callback);
		} catch (Exception e) {
			LogUtils.e(TAG, "sendDataToModule# error=", e);
			LogUtils.isDebug();
		} finally {
			ModuleBean.release(moduleBean);
		}
	}

	/**
	* get module name
	*
	* @return String
	* */
	@Override
	public String getModuleName() {
		return "message_dispatch";
	}


	protected boolean checkActionModule(ModuleBean moduleBean) {
		// A null bean is rejected. The id 0x44 * 0x100000 equals 0x4400000 (71303168), and only a
		// bean whose getModule() returns exactly that value is accepted.
		return moduleBean != null && moduleBean.getModule() == 0x44 * 0x100000;
	}

	/**
	* get module data
	* @param moduleBean ModuleBean
	* @return Object , Object must cast to other
	* */
	private Object getData(ModuleBean moduleBean) {
        // The switch has only a default branch, so every action yields null.
        Object retor = null;
        switch(moduleBean.getAction()) {

            default:
            	break;
        }

        return retor;
    }

	/**
	* module callback
	* @param moduleBean ModuleBean
	* @param callback Callback
	* */
	private<V> void doAction(ModuleBean moduleBean , Callback<V> callback) {
        // Action codes map as follows: 101 sendMessage, 102 register with an index and tag, 103
        // unregister(Object), 104 sendMessageSticky, 105 register(tag, data), 106 unregister(tag,
        // data), 107 postEvent, 108 postEventSticky. Any other code is ignored without logging.
        switch(moduleBean.getAction()) {

	         case 101:
	        	 	// arg0 must hold a BaseEventBusMessageEvent.
	        	 	com.norlelor.video.module.message.exbean.BaseEventBusMessageEvent  m101_0 =  moduleBean.getArg("arg0");
                    LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=" , m101_0);
	            	sendMessage(m101_0);
                    break;

	         case 102:
	        	 	Object m102_0 =  moduleBean.getArg("arg0");
    	        	 // This action needs three arguments: the subscriber, a SubscriberInfoIndex
    	        	 // and a tag.
    	        	 SubscriberInfoIndex  m102_1 =  moduleBean.getArg("arg1");
    	        	 String  m102_2 =  moduleBean.getArg("arg2");
                    LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=" , m102_0 , ", arg1=" , m102_1 , ", arg2=" , m102_2);
	            	register(m102_0 ,m102_1 ,m102_2);
                    break;

	         case 104:
	        	 	com.norlelor.video.module.message.exbean.BaseEventBusMessageEvent  m104_0 =  moduleBean.getArg("arg0");
                    LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=" , m104_0);
	            	sendMessageSticky(m104_0);
                    break;

	         case 103:
	        	 	Object m103_0 =  moduleBean.getArg("arg0");
                    LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=" , m103_0);
	            	unregister(m103_0);
                    break;

	         case 106:
	        	 	String  m106_0 =  moduleBean.getArg("arg0");
    	        	 Object  m106_1 =  moduleBean.getArg("arg1");
                    LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=" , m106_0 , ", arg1=" , m106_1);
	            	// The String first argument selects the two-argument overload rather than
	            	// unregister(Object).
	            	unregister(m106_0 ,m106_1);
                    break;

	         case 105:
	        	 	String  m105_0 =  moduleBean.getArg("arg0");
    	        	 Object  m105_1 =  moduleBean.getArg("arg1");
                    LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=" , m105_0 , ", arg1=" , m105_1);
	            	register(m105_0 ,m105_1);
                    break;

	         case 108:
	        	 	String  m108_0 =  moduleBean.getArg("arg0");
    	        	 Object  m108_1 =  moduleBean.getArg("arg1");
                    LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=" , m108_0 , ", arg1=" , m108_1);
	            	postEventSticky(m108_0 ,m108_1);
                    break;

	         case 107:
	        	 	String  m107_0 =  moduleBean.getArg("arg0");
    	        	 Object  m107_1 =  moduleBean.getArg("arg1");
                    LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=" , m107_0 , ", arg1=" , m107_1);
	            	postEvent(m107_0 ,m107_1);
                    break;

			default:
	            break;
        }
    }

}

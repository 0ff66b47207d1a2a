/*
 * Routes calls addressed to the "PhoneAction" module to the IPhoneAction handlers that subclasses
 * implement. Each incoming ModuleBean is first checked against the module id. Its action number
 * then picks a handler. Actions that return nothing go through sendDataToModule and doAction.
 * Actions that return a value go through getDataFromModule and getData, which boxes the handler's
 * result. Arguments are read under the keys "arg0" and "arg1" and cast to the type each handler
 * expects. Both entry points release the bean in a finally block, so callers must not touch it
 * after the call.
 */
package com.norlelor.video.lib.share.push.multiscreen.coreservice.impl;

import android.content.Context;

import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.IPhoneAction;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

import java.util.List;
import java.util.Map;

public abstract class BasePhoneActionModule extends BaseCommunication<ModuleBean> implements IPhoneAction {
    protected static final String TAG = "PhoneActionModule";
    protected Context mContext;

    /**
     * Handles actions 0, 7–10 and 12–14 by calling a void handler. Any other action number falls
     * through without effect. A wrong argument type throws ClassCastException here;
     * sendDataToModule catches and logs it, and the action is dropped.
     */
    private <V> void doAction(ModuleBean data, Callback<V> callback) {
        Object arg0;
        switch (data.getAction()) {
            case 7:
                arg0 = (List) data.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(data.getAction()), ", arg0=", arg0);
                onPushPlayList((List) arg0);
                return;
            case 8:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(data.getAction()));
                onPause();
                return;
            case 9:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(data.getAction()));
                onResume();
                return;
            case 10:
                arg0 = data.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(data.getAction()), ", arg0=", arg0);
                onKeyEvent(arg0);
                return;
            // Reached only for numbers that no outer case matches, so 12, 13 and 14 are handled by
            // the nested switch. Every other number returns silently.
            default:
                String arg1;
                switch (data.getAction()) {
                    case 12:
                        arg0 = data.getArg("arg0");
                        LogUtils.d(TAG, "doAction# action=", Integer.valueOf(data.getAction()), ", arg0=", arg0);
                        onSeekEvent(arg0);
                        return;
                    case 13:
                        // Action 13 is the only one that reads two arguments, and arg1 must be a
                        // String or null.
                        Object arg02 = data.getArg("arg0");
                        arg1 = (String) data.getArg("arg1");
                        LogUtils.d(TAG, "doAction# action=", Integer.valueOf(data.getAction()), ", arg0=", arg02, ", arg1=", arg1);
                        onNotifyEvent(arg02, arg1);
                        return;
                    case 14:
                        Map arg03 = (Map) data.getArg("arg0");
                        LogUtils.d(TAG, "doAction# action=", Integer.valueOf(data.getAction()), ", arg0=", arg03);
                        sendPingback(arg03);
                        return;
                    default:
                        return;
                }
            // Action 0 is still matched by value even though it is written after default, because
            // Java picks a switch label by value, not by position.
            case 0:
                BasePushVideo data2 = (BasePushVideo) data.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(data.getAction()), ", arg0=", data2);
                onPushVideoEvent(data2);
                return;
        }
    }

    /**
     * Handles actions 1–6, 15 and 16 and returns the handler result boxed as Boolean, Long,
     * Integer or String. Unknown actions return null, which getDataFromModule passes on unchanged.
     */
    private Object getData(ModuleBean data) {
        Object arg0;
        switch (data.getAction()) {
            case 1:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(data.getAction()));
                return Boolean.valueOf(onStopPush());
            case 2:
                // A missing arg0 unboxes null and throws NullPointerException. getDataFromModule
                // turns that into a null result.
                Integer num = (Integer) data.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(data.getAction()), ", arg0=", num);
                return Boolean.valueOf(onKeyChanged(num.intValue()));
            case 3:
                arg0 = (Long) data.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(data.getAction()), ", arg0=", arg0);
                return Boolean.valueOf(onSeekChanged(((Long) arg0).longValue()));
            case 4:
                arg0 = (String) data.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(data.getAction()), ", arg0=", arg0);
                return Boolean.valueOf(onResolutionChanged((String) arg0));
            case 5:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(data.getAction()));
                return Long.valueOf(getPlayPosition());
            case 6:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(data.getAction()));
                // This action yields an Integer, while action 5 yields a Long, so the caller's
                // expected type must match the specific action.
                return Integer.valueOf(onGetDuration());
            case 15:
                arg0 = (String) data.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(data.getAction()), ", arg0=", arg0);
                return extendMethod((String) arg0);
            case 16:
                arg0 = (String) data.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(data.getAction()), ", arg0=", arg0);
                return Boolean.valueOf(changeView((String) arg0));
            default:
                return null;
        }
    }

    protected boolean checkActionModule(ModuleBean moduleParams) {
        // A null bean, or a bean for any other module id, is rejected before any handler runs.
        return moduleParams != null && moduleParams.getModule() == 968884224;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleParams) {
        try {
            if (!checkActionModule(moduleParams)) {
                return null;
            }
            // This cast is unchecked, so a caller expecting the wrong type fails at its own
            // assignment, not here.
            V data = (V) getData(moduleParams);
            return data;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // The release runs on every path, including rejection and errors, so getData must
            // finish reading arguments before it returns.
            ModuleBean.release(moduleParams);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleParams, Callback<V> callback) {
        try {
            // Beans for other modules are ignored without logging.
            if (checkActionModule(moduleParams)) {
                doAction(moduleParams, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleParams);
        }
    }

    @Override
    public String getModuleName() {
        return "PhoneAction";
    }
}

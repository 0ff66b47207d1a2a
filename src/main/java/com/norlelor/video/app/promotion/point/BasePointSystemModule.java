/*
 * Routes ModuleBean messages from the module-communication layer to point-system operations that
 * subclasses implement. A bean must be non-null and carry the expected module id, and its action
 * code then picks the call. getDataFromModule serves the value-returning actions 2 and 7, and
 * sendDataToModule serves the rest. Arguments travel in the bean as "arg0" to "arg2" and are cast
 * to the types each action expects. Both entry points release the bean when they finish, so
 * callers must not touch it afterwards.
 */
package com.norlelor.video.app.promotion.point;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BasePointSystemModule extends BaseCommunication<ModuleBean> implements IPointSystemApi {
    protected static final String TAG = "PointSystemModule";
    protected Context mContext;

    /**
     * Returns false for a null bean or for any module id other than the fixed constant, so beans
     * meant for other modules are ignored.
     */
    protected boolean checkActionModule(ModuleBean bean) {
        if (bean == null || bean.getModule() != 905969664) {
            return false;
        }
        return true;
    }

    /**
     * Action codes without a case here do nothing; codes 2 and 7 are served only by getData.
     */
    private <V> void doAction(ModuleBean bean, Callback<V> callback) {
        switch (bean.getAction()) { // CPD-OFF
            case 1:
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                initHintListener();
                return;
            case 3:
                PointTaskCallback loginCallback = (PointTaskCallback) bean.getArg("arg0");
                // Unboxing below throws NullPointerException when "arg1" is absent.
                // sendDataToModule catches and logs it, so the login task is simply not started.
                Boolean loginFlag = (Boolean) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", loginCallback, ", arg1=", loginFlag);
                executeFirstLoginTask(loginCallback, loginFlag.booleanValue());
                return;
            case 4:
                PointTaskCallback signCallback = (PointTaskCallback) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", signCallback);
                executeSignTask(signCallback);
                return;
            case 5:
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                executeSignTask();
                return;
            case 6:
                PointTaskCallback pointListCallback = (PointTaskCallback) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", pointListCallback);
                executePointListTask(pointListCallback);
                return;
            case 8:
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                executeWatchVideoTask();
                return;
            case 10:
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                executeBindWeChatPointTask();
                return;
            case 11:
                // Generic casts are unchecked at runtime: an object that is not a listener fails
                // here, but a listener with a different type argument only fails later, when it is
                // called.
                PositionChecker.OnCheckPointReachListener<Long> pointTime = (PositionChecker.OnCheckPointReachListener<Long>) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", pointTime);
                registerPointReachListener(pointTime);
                return;
            case 12:
                PositionChecker.OnCheckPointReachListener<Long> listener = (PositionChecker.OnCheckPointReachListener<Long>) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", listener);
                unregisterPointReachListener(listener);
                return;
            case 13:
                Integer toastType = (Integer) bean.getArg("arg0");
                Integer points = (Integer) bean.getArg("arg1");
                Integer tips = (Integer) bean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", toastType, ", arg1=", points, ", arg2=", tips);
                showPointToast(toastType, points, tips);
                break;
        }
    }

    private Object getData(ModuleBean bean) {
        switch (bean.getAction()) {
            case 2:
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                // Boxed so that both value-returning actions can share the Object return type.
                return Boolean.valueOf(enablePoint());
            case 7:
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getPointTaskList();
            default:
                return null;
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // Stays null when the module check fails, when the action returns no data, or when getData
        // throws, so callers see null in each of these cases.
        V v = null;
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            // The cast to V is unchecked under erasure, so a wrong type only shows up as a
            // ClassCastException at the caller's assignment.
            v = (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
            }
        } finally {
            // Runs after an early return or an exception as well, so the bean is released once per
            // call whatever the path.
            ModuleBean.release(moduleBean);
        }
        return v;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (checkActionModule(moduleBean)) {
                // Exceptions from argument casts or from the subclass action are logged below and
                // never reach the caller.
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
            }
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "PointSystem";
    }
}

/*
 * Routes messages from the module bus to the push handlers that subclasses implement.
 * sendDataToModule accepts only beans whose module id equals a fixed constant, reads the string
 * argument "arg0", and passes it to onKeplerMsg for action 0 or to onImMsg for action 1.
 * getDataFromModule has no actions, so it yields null. Both entry points log and swallow
 * exceptions, and both release the bean in finally, so a caller must not touch the bean after the
 * call returns.
 */
package com.norlelor.video.lib.share.push.pushservice;

import android.content.Context;

import com.norlelor.video.lib.share.push.pushservice.api.IMPushAction;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseImPushModule extends BaseCommunication<ModuleBean> implements IMPushAction {

    protected static final String TAG = "ImPushModule";
    protected Context mContext;

    /**
     * Any action other than 0 or 1 falls through the switch and does nothing.
     */
    private <V> void doAction(ModuleBean bean, Callback<V> callback) {
        String arg0 = null;
        switch (bean.getAction()) {
            case 0://收到推送(Kepler)
                arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                onKeplerMsg(arg0);
                break;

            case 1://收到IM消息
                arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                onImMsg(arg0);
                break;
        }
    }

    /**
     * The switch has only a default branch, so every action returns null.
     */
    private Object getData(ModuleBean bean) {
        switch (bean.getAction()) {
            default:
                return null;
        }
    }

    /**
     * A null bean or one from another module is rejected, and the entry points then do nothing
     * beyond releasing the bean.
     */
    protected boolean checkActionModule(ModuleBean bean) {
        return bean != null && bean.getModule() == 977272832;
    }

    /**
     * 获取数据
     * @param bean 数据
     * @param <T> 任意类型
     * @return 任意类型数据
     */
    @Override
    public <T> T getDataFromModule(ModuleBean bean) {
        try {
            if (!checkActionModule(bean)) {
                return null;
            }
            // The result is an unchecked cast to whatever type the caller asks for; here it is
            // always null.
            return (T) getData(bean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Runs on the early return and on the exception path too, so every bean passed in is
            // released exactly once.
            ModuleBean.release(bean);
        }
    }

    /**
     * 发送数据给
     *
     * @param bean     数据
     * @param callback 数据返回的接口
     * @param <T>      任意类型
     */
    @Override
    public <T> void sendDataToModule(ModuleBean bean, Callback<T> callback) {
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
     * 获取模块名字
     *
     * @return 模块名字
     */
    @Override
    public String getModuleName() {
        return "ImPush";
    }
}

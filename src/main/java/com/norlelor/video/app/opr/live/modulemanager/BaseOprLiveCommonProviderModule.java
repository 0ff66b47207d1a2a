/*
 * Dispatches calls that arrive as ModuleBean messages to the abstract IOprLiveCommonProviderApi
 * methods a subclass implements. getDataFromModule and sendDataToModule first check the bean's
 * module id, then route on its integer action to getData or doAction. Those two unpack the
 * positional "arg0".."arg2" arguments, cast them and call the matching API method. Both entry
 * points release the bean in a finally block, so a caller must not reuse it after the call. Any
 * exception is logged and becomes a null result or a silent return.
 */
package com.norlelor.video.app.opr.live.modulemanager;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCommonProviderApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseOprLiveCommonProviderModule
        extends BaseCommunication<ModuleBean>
        implements IOprLiveCommonProviderApi {

    protected Context mContext;

    protected static final String TAG = "OprLiveCommonProviderModule";

    @Override
    public String getModuleName(){
        return "OprLiveCommonProvider";
    }

    /**
     * Null beans and beans addressed to another module are rejected here, so neither switch runs
     * on them.
     */
    protected boolean checkActionModule(final ModuleBean bean){
        return bean != null && bean.getModule() == 943718400;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if(!checkActionModule(bean)) { return null; }
            // The cast is unchecked, so if a caller expects the wrong type the ClassCastException
            // is thrown at the caller's own assignment rather than inside this try.
            return (V)getData(bean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        }finally {
            // Release runs on every path, including the early return for a rejected bean.
            ModuleBean.release(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if(!checkActionModule(bean)) { return; }
            doAction(bean, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        }finally {
            ModuleBean.release(bean);
        }
    }

    /**
     * Only action 4 is handled here, and it maps to cancelSwitchChannel; the callback is never
     * invoked, and any other action value does nothing.
     */
    private <V> void doAction(ModuleBean action, Callback<V> callback) {
        int method = action.getAction();
        switch (method) {
            case 4:
                Context arg0 = (Context) action.getArg("arg0");
                FrameLayout arg1 = (FrameLayout) action.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", action.getAction(),
                        ", arg0=", arg0, ", arg1=", arg1);
                cancelSwitchChannel(arg0, arg1);
                break;
            default:
                break;
        }
    }

    /**
     * Actions 1 to 3 map to the two history-view factories and to key dispatch; any other value
     * yields null, which getDataFromModule returns unchanged.
     */
    private Object getData(ModuleBean action) {
        int methodName = action.getAction();
        Object result = null;
        switch (methodName) {
            case 1:
                Context arg0 = (Context) action.getArg("arg0");
                FrameLayout arg1 = (FrameLayout) action.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", action.getAction(),
                        ", arg0=", arg0, ", arg1=", arg1);
                result = createLiveChannelHistoryView(
                        arg0,
                        arg1);
                break;
            case 2:
                arg0 = (Context) action.getArg("arg0");
                arg1 = (FrameLayout) action.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", action.getAction(),
                        ", arg0=", arg0, ", arg1=", arg1);
                result = createPlaybackHistoryView(
                        arg0,
                        arg1);
                break;
            case 3:
                arg0 = (Context) action.getArg("arg0");
                // For action 3 the slots shift: arg1 carries the KeyEvent and the container moves
                // to arg2.
                KeyEvent event = (KeyEvent) action.getArg("arg1");
                arg1 = (FrameLayout) action.getArg("arg2");
                LogUtils.d(TAG, "getData# action=", action.getAction(),
                        ", arg0=", arg0, ", arg1=", event
                        , ", arg2=", arg1);
                result = dispatchKeyEvent(
                        arg0,
                        event,
                        arg1);
                break;
            default:
                break;
        }
        return result;
    }
}

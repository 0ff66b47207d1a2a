/*
 * Routes ModuleBean requests to the abstract IOprLiveCustomProviderApi factory and getter methods
 * a subclass supplies. Both entry points accept a bean only when its module id matches, and reads
 * go through getData's switch on the action code. The bean is released in finally whether the call
 * succeeds, is rejected or throws. Exceptions are logged and reported as a null result or a silent
 * return, so a caller cannot tell a failure from an unknown action.
 */
package com.norlelor.video.app.opr.live.modulemanager;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCustomProviderApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseOprLiveCustomProviderModule
        extends BaseCommunication<ModuleBean>
        implements IOprLiveCustomProviderApi {

    protected Context mContext;

    protected static final String TAG = "OprLiveCustomProviderModule";

    @Override
    public String getModuleName(){
        return "OprLiveCustomProvider";
    }

    /**
     * This constant differs from the common provider's, so each module answers only beans
     * addressed to it.
     */
    protected boolean checkActionModule(final ModuleBean bean){
        return bean != null && bean.getModule() == 947912704;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if(!checkActionModule(bean)) { return null; }
            return (V)getData(bean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        }finally {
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

    private <V> void doAction(ModuleBean action, Callback<V> callback) {
        action.getAction();
    }

    /**
     * Action codes map as follows: 1 entry, 2 player, 3 history cache, 4 IP check, 5 data
     * provider, 6 resource and 7 cover background. Any unknown code returns null.
     */
    private Object getData(ModuleBean action) {
        int methodName = action.getAction();
        Object result = null;
        switch (methodName) {
            case 7:
                Context arg0 = (Context) action.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", action.getAction(),
                        ", arg0=", arg0);
                result = createLivePlayCoverBgView(
                        arg0);
                break;
            case 2:
                // Action 2 puts a LivePlayState rather than a Context in arg0. A mismatched
                // argument throws ClassCastException here, which getDataFromModule logs before
                // returning null.
                LivePlayState livePlaySate = (LivePlayState) action.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", action.getAction(),
                        ", arg0=", livePlaySate);
                result = createLivePlayer(
                        livePlaySate);
                break;
            case 4:
                arg0 = (Context) action.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", action.getAction(),
                        ", arg0=", arg0);
                // getIpCheckResult returns an int, so the value is boxed into an Integer before
                // the generic cast in getDataFromModule.
                result = getIpCheckResult(
                        arg0);
                break;
            case 5:
                LogUtils.d(TAG, "getData# action=", action.getAction());
                // Actions 5, 1, 3 and 6 take no arguments, so any args in the bean are ignored.
                result = getLiveDataProvider();
                break;
            case 1:
                LogUtils.d(TAG, "getData# action=", action.getAction());
                result = getLiveEntry();
                break;
            case 3:
                LogUtils.d(TAG, "getData# action=", action.getAction());
                result = getLiveHistoryCacheManager();
                break;
            case 6:
                LogUtils.d(TAG, "getData# action=", action.getAction());
                result = getLiveResource();
                break;
            default:
                break;
        }
        return result;
    }


}

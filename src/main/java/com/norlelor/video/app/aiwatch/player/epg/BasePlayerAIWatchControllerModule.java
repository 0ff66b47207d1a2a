/*
 * Base for the module that handles ModuleBean requests from the communication framework. A request
 * is handled only when its module number is 1, and the bean is released in finally whether it was
 * accepted, rejected or threw. Reads return null on rejection or error.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import android.content.Context;

import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

/**
 * BasePlayerAIWatchControllerModule
 * 
 */
public abstract class BasePlayerAIWatchControllerModule extends BaseCommunication<ModuleBean> implements IAIWatchController {

    protected static final String TAG = "PlayerAIWatchControllerModule";
    protected Context mContext;
    
    private <V>void doAction(final ModuleBean bean, final Callback<V> callback) {
        bean.getAction();

    }
    
    
    private Object getData(final ModuleBean bean) {
        bean.getAction();
        Object result = null;
        
        return result;
    }

    protected boolean checkActionModule(final ModuleBean bean) {
        // A null bean, or any module number other than 1, is rejected.
        return bean != null && bean.getModule() == 1;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        // Exceptions are logged and swallowed, so callers see null rather than a thrown error.
        try {
            if (!checkActionModule(bean)) {
                return null;
            }
            return (V) getData(bean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Released in finally, so the bean is released even on the early return for a rejected
            // module.
            ModuleBean.release(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (!checkActionModule(bean)) {
                return;
            }
            doAction(bean, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(bean);
        }
    }


    @Override
    public String getModuleName() {
        // Same name as the value in the proxy's Module annotation.
        return "PlayerAIWatchController";
    }
}

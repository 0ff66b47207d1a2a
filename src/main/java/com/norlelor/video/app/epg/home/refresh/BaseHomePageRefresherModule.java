/*
 * Routes module-bus messages to a home-page refresher. A message is handled only if its module id
 * equals one fixed constant; it is then dispatched by action code. Action 1 returns the active
 * page's data from getActiveHomePageDataFromValue, and action 2 calls setHomeStartFromDetail, both
 * of which subclasses supply. Both entry points release the incoming ModuleBean in a finally
 * block, so callers must not use the bean after the call.
 */
package com.norlelor.video.app.epg.home.refresh;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IHomePageRefresherApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

/**
 * 首页Tab刷新模块
 */
public abstract class BaseHomePageRefresherModule extends BaseCommunication<ModuleBean> implements IHomePageRefresherApi {
    protected static final String TAG = "HomePageRefresherModule";
    protected Context mContext;

    @Override
    public String getModuleName() {
        return "HomePageRefresher";
    }

    /**
     * Any other module id, or a null bean, makes both entry points skip the work and do nothing
     * more than release the bean.
     */
    protected boolean checkActionModule(ModuleBean moduleValue) {
        return moduleValue != null && moduleValue.getModule() == 1006632960;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleContent) {
        try {
            if (!checkActionModule(moduleContent)) {
                return null;
            }
            // The cast to V is unchecked and erased at runtime, so a caller expecting the wrong
            // type gets a ClassCastException at its own assignment, not inside this try.
            return (V)getData(moduleContent);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // The finally block runs after the result is computed on every path, including the
            // early return for a rejected bean.
            ModuleBean.release(moduleContent);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleContent, Callback<V> callback) {
        try {
            if (!checkActionModule(moduleContent)) {
               return;
            }
            doAction(moduleContent, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleContent);
        }
    }

    /**
     * Only action 1 produces a value; every other action code yields null.
     */
    private Object getData(ModuleBean moduleValue) {
        switch (moduleValue.getAction()) {
            case 1:
                LogUtils.d(TAG, "getData# action=", moduleValue.getAction());
                return getActiveHomePageDataFromValue();
        }
        return null;
    }

    /**
     * Only action 2 has an effect; other action codes are silently ignored.
     */
    private <V> void doAction(ModuleBean moduleValue, Callback<V> callback) {
        switch (moduleValue.getAction()) {
            case 2:
                LogUtils.d(TAG, "doAction# action=", moduleValue.getAction());
                setHomeStartFromDetail();
                break;
        }
    }
}

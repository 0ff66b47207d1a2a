/*
 * Receives messages through the module communication layer and turns them into lazy initialisation
 * calls. Both entry points first check that the bean targets this module's id, then dispatch on
 * the bean's action code. sendDataToModule maps action 0 to initPingback and action 1 to
 * initTvapi, which subclasses implement. Both entry points release the bean in a finally block, so
 * the caller hands it over and must not reuse it afterwards.
 */
package com.norlelor.video.app.epg.init.task;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.ILazyInitHelper;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseLazyInitHelperModule extends BaseCommunication<ModuleBean> implements ILazyInitHelper {
    protected Context mContext;
    protected static final String TAG = "LazyInitHelperModule";

    private <V> void doAction(ModuleBean paramModuleBean, Callback<V> paramCallback)
    {
        // Action codes other than 0 and 1 are ignored without logging.
        switch (paramModuleBean.getAction()) {

            case 0:
                LogUtils.d(this.TAG, new Object[]{"doAction# action=", Integer.valueOf(paramModuleBean.getAction())});
                initPingback();
                break;

            case 1:
                LogUtils.d(this.TAG, new Object[]{"doAction# action=", Integer.valueOf(paramModuleBean.getAction())});
                initTvapi();
                break;

            default:
                break;

        }
    }

    private Object getData(ModuleBean paramModuleBean)
    {
        switch (paramModuleBean.getAction()) {
            default:
                break;
        }
        return null;
    }

    protected boolean checkActionModule(ModuleBean paramModuleBean)
    {
        // Null beans and beans addressed to any other module id are rejected. In that case both
        // entry points do nothing but release the bean.
        return (paramModuleBean != null) && (paramModuleBean.getModule() == 952107008);
    }

    @Override
    public <V> V getDataFromModule(ModuleBean paramModuleBean)
    {
        try
        {
            if (checkActionModule(paramModuleBean))
            {
                Object localObject = getData(paramModuleBean);
                // Unchecked cast to the caller's type, so a type mismatch surfaces as a
                // ClassCastException at the caller, not inside this try block.
                return (V) localObject;
            }

        }
        catch (Exception localException)
        {
            // Exceptions from dispatch are logged and swallowed, so the caller gets null rather
            // than an exception.
            LogUtils.e(this.TAG, new Object[]{"getDataFromModule# error=", localException});
            LogUtils.isDebug();
        }
        finally {
            // Runs after the return value has been computed, so the bean is released on the
            // success, rejection and exception paths alike.
            ModuleBean.release(paramModuleBean);
        }

        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean paramModuleBean, Callback<V> paramCallback)
    {
        try
        {
            if (checkActionModule(paramModuleBean)) {
                doAction(paramModuleBean, paramCallback);
            }
        }
        catch (Exception localException)
        {
            // Failures thrown by initPingback or initTvapi end here, so the sender sees no error.
            LogUtils.e(this.TAG, new Object[]{"sendDataToModule# error=", localException});
            LogUtils.isDebug();
        }
        finally
        {
            ModuleBean.release(paramModuleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "LazyInitHelper";
    }
}

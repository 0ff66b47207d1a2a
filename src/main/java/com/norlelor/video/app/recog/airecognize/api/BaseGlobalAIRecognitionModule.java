package com.norlelor.video.app.recog.airecognize.api;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.modulemanager.api.IGlobalAIRecognizeApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

/**
 * Routes module bus requests by action code: getDataFromModule serves actions 0, 1 and 7 with a
 * return value, sendDataToModule serves actions 2 to 6 with no result.
 */
public abstract class BaseGlobalAIRecognitionModule extends BaseCommunication<ModuleBean> implements IGlobalAIRecognizeApi {
    protected static final String TAG   = "GlobalAIRecognitionModule";
    protected Context             mContext;

    /**
     * The callback is never invoked; unknown action codes fall through silently.
     */
    private <V> void doAction(ModuleBean paramModuleBean, Callback<V> paramCallback) {
        switch (paramModuleBean.getAction()) {
            case 2:
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", paramModuleBean.getAction());
                startGlobalAIRecognize();
                return;
            case 5:
                // Action 5 passes a path string under "arg0"; a wrong type throws
                // ClassCastException, which the caller catches and logs.
                String str1 = (String)paramModuleBean.getArg("arg0");
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", paramModuleBean.getAction(), ", arg0=", str1);
                startGlobalAIRecognize(str1);
                return;
            case 3:
                String str2 = (String)paramModuleBean.getArg("arg0");
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", paramModuleBean.getAction(), ", arg0=", str2);
                setPingbackParam(str2);
                return;
            case 4:
                Context context1 = (Context)paramModuleBean.getArg("arg0");
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", paramModuleBean.getAction(), ", arg0=", context1);
                initGlobalAIRecogClient(context1);
                return;
            case 6:
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", paramModuleBean.getAction());
                release();
                return;
        }
    }

    /**
     * Returns null for any action code other than 0, 1 or 7.
     */
    private Object getData(ModuleBean paramModuleBean) {
        switch (paramModuleBean.getAction()) {
            case 0:
                Context context = (Context)paramModuleBean.getArg("arg0");
                ViewGroup viewGroup = (ViewGroup)paramModuleBean.getArg("arg1");
                LogUtils.d("GlobalAIRecognitionModule", "getData# action=", paramModuleBean.getAction(), ", arg0=", context, ", arg1=", viewGroup);
                return createGlobalAIRecognize(context, viewGroup);
            case 1:
                Boolean bool = (Boolean)paramModuleBean.getArg("arg0");
                String str = (String)paramModuleBean.getArg("arg1");
                LogUtils.d("GlobalAIRecognitionModule", "getData# action=", paramModuleBean.getAction(), ", arg0=", bool, ", arg1=", str);
                return isSupportAIRecognize(bool, str);
            case 7:
                LogUtils.d("GlobalAIRecognitionModule", "getData# action=", paramModuleBean.getAction());
                // Boxed so the generic caller can cast the result to V.
                return Boolean.valueOf(hide());
        }
        return null;
    }

    /**
     * Only beans addressed to this module's id are handled; a null bean is rejected rather than
     * dereferenced.
     */
    protected boolean checkActionModule(ModuleBean paramModuleBean) {
        return (paramModuleBean == null) ? false : ((paramModuleBean.getModule() == 1010827264));
    }

    /**
     * Any exception, including a bad cast of an argument, is logged and turned into a null result
     * instead of reaching the caller.
     */
    public <V> V getDataFromModule(ModuleBean paramModuleBean) {
        try {
            if (checkActionModule(paramModuleBean))
                return (V)getData(paramModuleBean);
        } catch (Exception exception) {
            LogUtils.e("GlobalAIRecognitionModule", "getDataFromModule# error=", exception);
            LogUtils.isDebug();
        } finally {
            // The bean is released on every path, so callers must not use it after this call
            // returns.
            ModuleBean.release(paramModuleBean);
        }
        return null;
    }

    public <V> void sendDataToModule(ModuleBean paramModuleBean, Callback<V> paramCallback) {
        try {
            if (checkActionModule(paramModuleBean))
                doAction(paramModuleBean, paramCallback);
        } catch (Exception exception) {
            LogUtils.e("GlobalAIRecognitionModule", "sendDataToModule# error=", exception);
            LogUtils.isDebug();
        } finally {
            // Released even when the module check fails or the action throws.
            ModuleBean.release(paramModuleBean);
        }
    }

    public String getModuleName() {
        return "GlobalAIRecognition";
    }
}

/*
 * Translates module-bus messages into calls on the IAIRecognitionApi methods that subclasses
 * implement. sendDataToModule and getDataFromModule accept only beans whose module id equals this
 * module's constant. They route by action code to doAction (codes 1 to 6, no result) or getData
 * (code 7, the support flag). Both log and swallow exceptions and release the bean in finally.
 * Arguments are read by the names arg0 and arg1 and cast to the types each action expects.
 */
package com.norlelor.video.app.recog.airecognize.aiservice;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IAIRecognitionApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseAIRecognitionModule extends BaseCommunication<ModuleBean> implements IAIRecognitionApi {
    protected static final String TAG = "AIRecognitionModule";
    protected Context mContext;

    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            case 1:
                // An argument of the wrong type throws ClassCastException here, which
                // sendDataToModule catches and logs.
                Context context = (Context) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", context);
                init(context);
                return;
            case 2:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                startRecognize();
                return;
            case 3:
                String path = (String) moduleBean.getArg("arg0");
                Boolean isHomeai = (Boolean) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", path, ", arg1=", isHomeai);
                // A missing arg1 gives null, which AIRecognitionApiImpl unboxes and throws on;
                // sendDataToModule catches and logs that.
                startVoiceRecognize(path, isHomeai);
                return;
            case 4:
                String payload = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", payload);
                onHomeaiRenderInfoList(payload);
                return;
            case 5:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                hide();
                return;
            case 6:
                Context releasedContext = (Context) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", releasedContext);
                release(releasedContext);
                return;
            // Unknown action codes are ignored without logging.
            default:
                return;
        }
    }

    private Object getData(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 7:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                // Autoboxed to Boolean; every other code yields null.
                return isSupportAIRecognize();
            default:
                return null;
        }
    }

    protected boolean checkActionModule(ModuleBean bean) {
        // A null bean fails this check, so neither dispatcher acts on it.
        return bean != null && bean.getModule() == 872415232;
    }

    @Override
    public String getModuleName() {
        return "AIRecognition";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if (checkActionModule(bean)) {
                // The cast is unchecked, so a caller expecting a type other than Boolean for
                // action 7 gets ClassCastException at its own assignment, outside this try.
                return (V) getData(bean);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // Runs on every path, including a failed module check and a caught exception.
            ModuleBean.release(bean);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (checkActionModule(bean)) {
                doAction(bean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // As in getDataFromModule, the bean is handed to release whatever happened above.
            ModuleBean.release(bean);
        }
    }
}

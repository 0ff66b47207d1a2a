/*
 * Routes module-bus messages into the recognition API. A message is handled only when its module
 * id matches a fixed constant. Fire-and-forget messages go through sendDataToModule to doAction,
 * and value-returning queries go through getDataFromModule to getData. Both pick a case by the
 * action number and cast their "arg0"/"arg1" entries to the types that case expects. What each
 * action actually does is left to the abstract IGlobalAIRecognizeApi methods that a subclass
 * implements. Every bean passed in is released after handling, whatever the outcome.
 */
package com.norlelor.video.app.recog.airecognize.api;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.modulemanager.api.IGlobalAIRecognizeApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseGlobalAIRecognitionModule extends BaseCommunication<ModuleBean> implements IGlobalAIRecognizeApi {
    protected static final String TAG   = "GlobalAIRecognitionModule";
    protected Context             mContext;

    /**
     * Action codes map to void calls: 2 starts default recognition, 5 starts with the path in
     * arg0, 3 passes arg0 as the pingback payload, 4 initialises the client with arg0 as the
     * Context, and 6 releases; any other code is ignored and the callback is never used.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            case 2:
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", moduleBean.getAction());
                startGlobalAIRecognize();
                return;
            case 5:
                // An arg0 of the wrong type throws ClassCastException here, which sendDataToModule
                // catches and logs.
                String path = (String)moduleBean.getArg("arg0");
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", moduleBean.getAction(), ", arg0=", path);
                startGlobalAIRecognize(path);
                return;
            case 3:
                String payload = (String)moduleBean.getArg("arg0");
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", moduleBean.getAction(), ", arg0=", payload);
                setPingbackParam(payload);
                return;
            case 4:
                Context context1 = (Context)moduleBean.getArg("arg0");
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", moduleBean.getAction(), ", arg0=", context1);
                initGlobalAIRecogClient(context1);
                return;
            case 6:
                LogUtils.d("GlobalAIRecognitionModule", "doAction# action=", moduleBean.getAction());
                release();
                return;
        }
    }

    /**
     * Value-returning counterpart of doAction: 0 builds a player from a Context and a ViewGroup, 1
     * asks whether recognition is supported from a Boolean and a String, and 7 hides and boxes the
     * result; unknown codes yield null.
     */
    private Object getData(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 0:
                Context context = (Context)moduleBean.getArg("arg0");
                ViewGroup viewGroup = (ViewGroup)moduleBean.getArg("arg1");
                LogUtils.d("GlobalAIRecognitionModule", "getData# action=", moduleBean.getAction(), ", arg0=", context, ", arg1=", viewGroup);
                return createGlobalAIRecognize(context, viewGroup);
            case 1:
                Boolean isNeedCheckWatch = (Boolean)moduleBean.getArg("arg0");
                String sourceId = (String)moduleBean.getArg("arg1");
                LogUtils.d("GlobalAIRecognitionModule", "getData# action=", moduleBean.getAction(), ", arg0=", isNeedCheckWatch, ", arg1=", sourceId);
                return isSupportAIRecognize(isNeedCheckWatch, sourceId);
            case 7:
                LogUtils.d("GlobalAIRecognitionModule", "getData# action=", moduleBean.getAction());
                return Boolean.valueOf(hide());
        }
        return null;
    }

    /**
     * A null bean is rejected rather than dereferenced, and a bean for any other module id is
     * ignored.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return (moduleBean == null) ? false : ((moduleBean.getModule() == 1010827264));
    }

    /**
     * The cast to V is unchecked, so the caller must ask for the type that matches the action (for
     * example Boolean for action 7); a mismatch fails at the caller's assignment, not inside this
     * method.
     */
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (checkActionModule(moduleBean))
                return (V)getData(moduleBean);
        } catch (Exception exception) {
            LogUtils.e("GlobalAIRecognitionModule", "getDataFromModule# error=", exception);
            LogUtils.isDebug();
        } finally {
            // Runs even when the bean was rejected or handling threw, so a caller must not touch
            // the bean after passing it in.
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (checkActionModule(moduleBean))
                doAction(moduleBean, callback);
        } catch (Exception exception) {
            LogUtils.e("GlobalAIRecognitionModule", "sendDataToModule# error=", exception);
            LogUtils.isDebug();
        } finally {
            // As in getDataFromModule, the bean is released on every path, including when
            // checkActionModule rejected it.
            ModuleBean.release(moduleBean);
        }
    }

    public String getModuleName() {
        return "GlobalAIRecognition";
    }
}

/*
 * Routes module-bus requests for the feedback module to the abstract sendFeedback.
 * sendDataToModule and getDataFromModule first check the bean's module id, then dispatch by
 * action. In every path they pass the bean to ModuleBean.release, so callers must not reuse the
 * bean afterwards.
 */
package com.norlelor.video.app.epg.feedback.external;

import android.content.Context;

import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackResultCallback;
import com.norlelor.video.lib.share.modulemanager.api.IFeedBackApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseFeedBackModule extends BaseCommunication<ModuleBean> implements IFeedBackApi {
    protected static final String TAG = "FeedBackModule";
    protected Context mContext;

    private <V> void doAction(ModuleBean extras, Callback<V> callback) {
        // Only action 100 is handled. It reads five positional arguments by the keys arg0 to arg4.
        // A wrong type in any of them throws ClassCastException, which sendDataToModule catches
        // and logs, so no feedback is sent.
        if (extras.getAction() == 100) {
            Context arg0 = (Context) extras.getArg("arg0");
            NewFeedbackEntry arg1 = (NewFeedbackEntry) extras.getArg("arg1");
            NewFeedbackType arg2 = (NewFeedbackType) extras.getArg("arg2");
            Boolean arg3 = (Boolean) extras.getArg("arg3");
            IFeedbackResultCallback.SourceType arg4 = (IFeedbackResultCallback.SourceType) extras.getArg("arg4");
            LogUtils.d("FeedBackModule", "doAction# action=", extras.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4);
            sendFeedback(arg0, arg1, arg2, arg3, arg4);

        }
    }

    private Object getData(ModuleBean extras) {
        switch (extras.getAction()) {
            default:
                return null;
        }
    }

    protected boolean checkActionModule(ModuleBean extras) {
        // A null bean is rejected here, so neither entry point dispatches it.
        return extras != null && extras.getModule() == 851443712;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean baseInfo) {
        V v = null;
        try {
            if (!checkActionModule(baseInfo)) {
                return null;
            }
            v = (V) getData(baseInfo);
            return v;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Runs even after the early return for a foreign module id, so the bean is released
            // whether or not it was meant for this module.
            ModuleBean.release(baseInfo);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean extras, Callback<V> callback) {
        try {
            if (checkActionModule(extras)) {
                doAction(extras, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(extras);
        }
    }

    @Override
    public String getModuleName() {
        return "FeedBack";
    }
}

/*
 * Routes ModuleBean requests addressed to the message module to the IMsgApi methods that
 * subclasses implement. sendDataToModule hands actions 0, 2 and 3 to doAction, which calls
 * setHomeActivityFlag, onMessage or otherDialogCompleted. getDataFromModule answers action 1 with
 * the result of onMenuClick. Both entry points refuse beans whose module id does not match, log
 * and swallow exceptions, and pass the bean to ModuleBean.release whatever the outcome.
 */
package com.norlelor.video.app.albumlist.message.api;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IMsgApi;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseMsgModule extends BaseCommunication<ModuleBean> implements IMsgApi {
    protected static final String TAG = "MsgModule";
    protected Context mContext;

    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            // Action 0 expects arg0 to be a Boolean and arg1 to be a Context. A null arg0 throws
            // on unboxing and a wrong type throws ClassCastException; sendDataToModule catches and
            // logs both.
            case 0:
                Boolean bool = (Boolean) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", bool, ", arg1=", context);
                setHomeActivityFlag(bool.booleanValue(), context);
                return;
            case 2:
                IMsgContent iMsgContent = (IMsgContent) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()), ", arg0=", iMsgContent);
                onMessage(iMsgContent);
                return;
            case 3:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(moduleBean.getAction()));
                otherDialogCompleted();
                return;
            // Action 1 is a query that only getData answers, so here it falls into this no-op
            // branch along with any unknown action.
            default:
                return;
        }
    }

    private Object getData(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 1:
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(moduleBean.getAction()));
                return Boolean.valueOf(onMenuClick());
            // Only action 1 yields data; every other action returns null.
            default:
                return null;
        }
    }

    protected boolean checkActionModule(ModuleBean moduleBean) {
        // A null bean or one for another module id is refused, so getDataFromModule returns null
        // and sendDataToModule does nothing.
        if (moduleBean == null || moduleBean.getModule() != 926941184) {
            return false;
        }
        return true;
    }

    @Override
    public String getModuleName() {
        return "Msg";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        V v;
        try {
            if (checkActionModule(moduleBean)) {
                // The cast to V is unchecked and erased, so it never fails here. A caller must
                // expect a Boolean for action 1, or the ClassCastException surfaces at the
                // caller's assignment, outside this try.
                v = (V) getData(moduleBean);
                return v;
            }
            return null;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // This runs on the refusal and error paths too, so the bean is released even when no
            // action ran.
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (checkActionModule(moduleBean)) {
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
    }
}

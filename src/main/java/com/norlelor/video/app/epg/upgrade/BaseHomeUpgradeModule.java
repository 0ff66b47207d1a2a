/*
 * Routes ModuleBean messages for one module id into the IHomeUpgradeApi methods that a subclass
 * implements. sendDataToModule passes command actions (0, 1, 6, 7, 8, 9) to doAction, and
 * getDataFromModule passes query actions (2, 3, 4, 5, 10) to getData, returning the result cast to
 * the caller's type. Both entry points drop beans whose module id does not match. Both log and
 * swallow any exception, and both hand the bean to ModuleBean.release in a finally block, even
 * when it was rejected or its handler threw.
 */
package com.norlelor.video.app.epg.upgrade;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.AppVersion;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.UpdateOperation;
import com.norlelor.video.lib.share.modulemanager.api.IHomeUpgradeApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseHomeUpgradeModule extends BaseCommunication<ModuleBean> implements IHomeUpgradeApi {
    protected static final String TAG = "HomeUpgradeModule";

    protected Context mContext;

    /**
     * Each action reads its positional arguments by the keys "arg0", "arg1" and so on, and casts
     * them; a value of the wrong type throws ClassCastException, which sendDataToModule catches
     * and logs. Unknown action codes do nothing, and the callback back is not used anywhere in
     * this method.
     */
    private <V> void doAction(ModuleBean bean, Callback<V> back) {
        int action = bean.getAction();
        if (action == 0) {
            Boolean obj0 = (Boolean)bean.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", obj0);
            setLimitNotifyCount(obj0);
        } else if (action == 1) {
            AppVersion obj0 = (AppVersion)bean.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", obj0);
            setAppVersion(obj0);
        } else if (action == 6) {
            Context obj0 = (Context)bean.getArg("arg0");
            Boolean obj1 = (Boolean) bean.getArg("arg1");
            UpdateOperation obj2 = (UpdateOperation) bean.getArg("arg2");
            LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", obj0, ", arg1=", obj1, ", arg2=", obj2);

            // Actions 6 and 7 call two overloads of showDialogAndStartDownload; action 7 has an
            // extra leading Boolean in arg0, which shifts the context to arg1.
            showDialogAndStartDownload(obj0, obj1, obj2);
        } else if (action == 7) {

            Boolean obj0 = (Boolean) bean.getArg("arg0");
            Context obj1 = (Context) bean.getArg("arg1");
            Boolean obj2 = (Boolean)bean.getArg("arg2");
            UpdateOperation obj3 = (UpdateOperation)bean.getArg("arg3");

            LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", obj0
                    , ", arg1=", obj1, ", arg2=", obj2, ", arg3=", obj3);

            showDialogAndStartDownload(obj0, obj1, obj2, obj3);
        } else if (action == 8) {
            Context obj0 = (Context) bean.getArg("arg0");
            UpdateOperation obj1 = (UpdateOperation)bean.getArg("arg1");

            LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", obj0, ", arg1=", obj1);

            showExitUpdateDialog(obj0, obj1);
        } else if (action == 9) {
            LogUtils.d(TAG, "doAction# action=", bean.getAction());
            reset();
        }
    }

    /**
     * Returns the boxed result of one query; an action outside 2, 3, 4, 5 and 10 returns null, the
     * same value a rejected bean gives, so a caller cannot tell the two cases apart.
     */
    private Object getData(ModuleBean bean) {
        int action = bean.getAction();
        if (action == 2) {
            LogUtils.d(TAG, "getData# action=", bean.getAction());
            return isShowingDialog();
        } else if (action == 3) {
            LogUtils.d(TAG, "getData# action=", bean.getAction());
            return isNeedShowNewIcon();
        } else if (action == 4) {
            LogUtils.d(TAG, "getData# action=", bean.getAction());
            return isNeedShowExitUpdateDialog();
        } else if (action == 5) {
            LogUtils.d(TAG, "getData# action=", bean.getAction());
            return hasUpdate();
        } else if (action == 10) {
            LogUtils.d(TAG, "getData# action=", bean.getAction());
            return isShowingForceDialog();
        } else {
            return null;
        }
    }

    // only beans addressed to the home upgrade module are handled
    protected boolean checkActionModule(ModuleBean bean) {
        // A null bean is rejected here; the finally blocks of both entry points still pass it to
        // ModuleBean.release.
        return bean != null && bean.getModule() == 876609536;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if (!checkActionModule(bean)) {
                return null;
            }
            // The cast to V is unchecked, so a caller expecting the wrong type fails where it
            // assigns the result, not inside this try block.
            return (V) getData(bean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Runs on every path: after a rejected bean, after a normal return and after a caught
            // exception.
            ModuleBean.release(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> back) {
        try {
            if (checkActionModule(bean)) {
                doAction(bean, back);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(bean);
        }
    }

    @Override
    public String getModuleName() {
        return "HomeUpgrade";
    }
}

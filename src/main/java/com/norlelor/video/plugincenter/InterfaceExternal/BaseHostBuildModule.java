package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.utils.LogUtils;

/**
 * Routes ModuleBean calls to IHostBuild: action 1 (load) on the send path, actions 2 to 13 on the
 * get path.
 */
public abstract class BaseHostBuildModule extends BaseCommunication<ModuleBean> implements IHostBuild {

    protected static final String TAG = "HostBuildModule";

    @Override
    public String getModuleName() {
        return "HostBuild";
    }

    private <V> void doAction(ModuleBean actionModule, Callback<V> callback) {
        if (actionModule.getAction() == Action.ACTION_1) {
            load((Context) actionModule.getArg("arg0"));
        }
    }

    private Object getData(ModuleBean actionModule) {
        switch (actionModule.getAction()) {
            case Action.ACTION_2:
                return getCustomerPackage();
            case Action.ACTION_3:
                return getStorePkgName();
            case Action.ACTION_4:
                return getUUID();
            case Action.ACTION_5:
                return getPackageName();
            case Action.ACTION_6:
                return getPingback();
            case Action.ACTION_7:
                return getUIStyle();
            case Action.ACTION_8:
                return getCustomer();
            case Action.ACTION_9:
                return getVersionName();
            case Action.ACTION_10:
                return getVersionCode();
            case Action.ACTION_11:
                return getApkVersion();
            case Action.ACTION_12:
                return getHostVersion();
            case Action.ACTION_13:
                return getApkChannel();
            default:
                return null;
        }
    }

    protected boolean checkActionModule(ModuleBean actionModule) {
        return actionModule != null && actionModule.getModule() == 4194304;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(ModuleBean param) {
        try {
            if (!checkActionModule(param)) {
                return null;
            }
            return (V) getData(param);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            return null;
        } finally {
            ModuleBean.release(param);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean param, Callback<V> callback) {
        try {
            if (checkActionModule(param)) {
                doAction(param, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
        } finally {
            ModuleBean.release(param);
        }
    }
}

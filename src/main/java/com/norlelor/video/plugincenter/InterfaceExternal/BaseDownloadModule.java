/*
 * Routes module messages to the downloader interface. A ModuleBean reaches sendDataToModule or
 * getDataFromModule and passes checkActionModule only if its module id matches. It is then
 * switched on its action number to one IDownloaderApi method, with arguments read from the bean by
 * key and cast. Commands go through the send path, the one query (action 4) goes through the get
 * path, and the bean is released after either.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IDownloaderApi;
import com.norlelor.video.module.plugincenter.bean.download.Configuration;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseDownloadModule extends BaseCommunication<ModuleBean> implements IDownloaderApi {

    /**
     * Log tag for the per-action debug trace and for the error lines written when dispatch throws.
     */
    protected static final String TAG = "DownloadModule";

	protected Context mContext;
	
	@Override
	public String getModuleName() {
		return "Download";
	}

	/**
	 * Each case casts its bean arguments to the target parameter types, so a wrongly typed
	 * argument throws ClassCastException, which sendDataToModule catches and logs. Actions without
	 * a case, including 4, do nothing here.
	 */
	private <V> void doAction(ModuleBean actionModule, Callback<V> callback) {
        Object arg0 = null, arg1 = null;
        int action = actionModule.getAction();
        switch (action) {
        case 1:
            arg0 = actionModule.getArg("arg0");
            arg1 = actionModule.getArg("arg1");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0, ", arg1=", arg1);
            startDownload((DownloadItem) arg0, (IDownloadListener) arg1);
            break;
        case 2:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            deleteDownload((String) arg0);
            break;
        case 3:
            arg0 = actionModule.getArg("arg0");
            arg1 = actionModule.getArg("arg1");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0, ", arg1=", arg1);
            setDownloadSpeed((String) arg0, (Long) arg1);
            break;
        case 5:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "doAction# action=", actionModule.getAction(), ", arg0=", arg0);
            init((Configuration) arg0);
            break;
        default:
        }
    }

	/**
	 * Only action 4 produces a value. Any other action, such as the command numbers 1, 2, 3 and 5,
	 * returns null.
	 */
	private Object getData(ModuleBean actionModule) {
        Object arg0 = null;
        Object result = null;
        int action = actionModule.getAction();
        switch (action) {
        case 4:
            arg0 = actionModule.getArg("arg0");
            LogUtils.d(TAG, "getData# action=", actionModule.getAction(), ", arg0=", arg0);
            result = isDownloading((String) arg0);
            break;
        default:
        }
        return result;
    }

    protected boolean checkActionModule(ModuleBean actionModule) {
        // Null beans and beans for any other module id are rejected, so both entry points ignore
        // messages meant for sibling modules.
        if (actionModule != null && actionModule.getModule() == 33554432) {
            return true;
        }
        return false;
    }

    /*
     * -------------------------------------get-------------------------------------
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(ModuleBean param) {
        try {
            if (!checkActionModule(param)) {
                return null;
            }
            // The cast to V is unchecked and erased, so a caller expecting another type gets
            // ClassCastException at its own assignment, outside this try.
            return (V) getData(param);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            // Runs on every exit, rejected and failing calls included. getData has already read
            // the arguments, because the return expression is evaluated before finally runs.
            ModuleBean.release(param);
        }
    }

    /*
     * ------------------------------------notify-----------------------------------
     */
    @Override
    public <V> void sendDataToModule(ModuleBean param, Callback<V> callback) {
        try {
            if (checkActionModule(param)) {
                doAction(param, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(param);
        }
    }

}

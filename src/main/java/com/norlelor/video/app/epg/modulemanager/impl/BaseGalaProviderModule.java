/*
 * Dispatches cross-module messages for one module id onto the IGalaProviderApi methods, keyed by
 * the bean's action code. getDataFromModule sends actions through getData, which reads named args
 * from the bean, casts them and returns the matching method's result. sendDataToModule sends
 * actions through doAction, which starts a mode or an album detail. Both entry points log and
 * swallow exceptions and release the bean in finally, so a bean must not be used after either
 * call.
 */
package com.norlelor.video.app.epg.modulemanager.impl;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IGalaProviderApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

import org.json.JSONObject;

abstract public class BaseGalaProviderModule extends BaseCommunication<ModuleBean> implements IGalaProviderApi {

    protected final static String TAG = "GalaProviderModule";

    protected Context mContext;

    // 864026624 is the id of the GalaProvider module
    protected boolean checkActionModule(ModuleBean module) {
        // Null-safe. Any other module id yields false, so both entry points skip dispatch;
        // getDataFromModule then returns null.
        return module != null && module.getModule() == 864026624;
    }

    /**
     * Actions 0 to 8 and 11 map to getters; any other code, including 9 and 10, returns null. Each
     * arg is cast to the expected type, and a mismatch throws ClassCastException, which
     * getDataFromModule catches.
     */
    private Object getData(ModuleBean module){
        switch (module.getAction()) {
            case 0:
                String action = (String) module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", action);

                return beginTransaction(action);

            case 1:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getUserInfo();

            case 2:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getVideoPlayHistory();

            case 3:
                // The history object is read under the key jsonHistory rather than the arg0 used
                // by the other actions.
                JSONObject jsonObject = (JSONObject) module.getArg("jsonHistory");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", jsonHistory=", jsonObject);
                return putVideoPlayHistory(jsonObject);

            case 4:
                Boolean arg0 = (Boolean) module.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg0);
                return updateUser(arg0);

            case 5:

                String arg01 = (String) module.getArg("arg0");
                String arg1 = (String) module.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", arg01, ", arg1=", arg1);
                return getVideoPlayInfo(arg01,arg1);

            case 6:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getBuildInfo();
            //获取数据统计信息
            case 7:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return getPingBackInfo();

            case 8:
                LogUtils.d(TAG, "getData# action=", module.getAction());
                return isSupportSmallWindow();
            case 11:
                Context context = (Context) module.getArg("arg0");
                String pluginName = (String) module.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", module.getAction(), ", arg0=", context, ", arg1=", pluginName);
                return getPluginVersion(context, pluginName);
        }
        return null;
    }

    /**
     * Only actions 9 and 10 are handled. Other codes fall to the empty default and do nothing.
     */
    private <V> void doAction(ModuleBean module,Callback<V> callback){
        switch (module.getAction()) {
            case 9:
                Context arg0 = (Context) module.getArg("arg0");
                Boolean arg1 = (Boolean) module.getArg("arg1");
                Integer arg2 = (Integer) module.getArg("arg2");
                String arg3 = (String) module.getArg("arg3");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3);
                startNormalMode(arg0, arg1, arg2, arg3);
                break;
            case 10:
                Context arg01 = (Context) module.getArg("arg0");
                String arg11 = (String) module.getArg("arg1");
                String arg2_ = (String) module.getArg("arg2");
                String arg3_ = (String) module.getArg("arg3");
                String arg4_ = (String) module.getArg("arg4");
                String arg5 = (String) module.getArg("arg5");
                LogUtils.d(TAG, "doAction# action=", module.getAction(), ", arg0=", arg01, ", arg1=", arg11,
                        ", arg2=", arg2_, ", arg3=", arg3_, ", arg4=", arg4_, ", arg5=", arg5);
                startAlbumDetailFromInside(arg01, arg11, arg2_, arg3_, arg4_, arg5);
                break;
            default:

        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean module) {
        try {
            if(checkActionModule(module)){
                // The cast to V is unchecked, so a caller expecting the wrong type for an action
                // fails at its own assignment, outside this try.
                return (V) getData(module);
            }
        } catch (Exception e) {
            // The exception is logged and dropped, and the method falls through to return null.
            LogUtils.e(TAG,"getDataFromModule# error=",e);
            if(LogUtils.isDebug()) {
            }
        } finally {
            // Runs after getData has read its args, including when the try returns early, so every
            // path releases the bean exactly once.
            ModuleBean.release(module);
        }

        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean module, Callback<V> callback) {
       try {
           if(checkActionModule(module)) {
               doAction(module,callback);
           }
       } catch (Exception e) {
           LogUtils.e(TAG, "sendDataToModule# error=",e);
           if(LogUtils.isDebug()) {
           }
       } finally {
           // Releases the bean on every path, matching getDataFromModule.
           ModuleBean.release(module);
       }
    }

    @Override
    public String getModuleName() {
        return "GalaProvider";
    }

}

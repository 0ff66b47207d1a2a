/*
 * Base for the Danmaku communication module. Both entry points accept a bean only when it is
 * non-null and carries the expected module id. They pass it to a private handler, log any
 * exception, and release the bean in a finally block on every path, including rejection.
 */
package com.norlelor.video.app.danamku.api;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.share.player.danmaku.IDanmakuApi;

public abstract class BaseDanmakuModule
        extends BaseCommunication<ModuleBean>
        implements IDanmakuApi {

    protected static final String TAG = "DanmakuModule";

    protected Context mContext;

    /**
     * 检查请求参数是否有效的
     */
    protected boolean checkActionModule(ModuleBean bean) {
        return bean != null && bean.getModule() == 1002438656;
    }

    @Override
    public String getModuleName() {
        return "Danmaku";
    }

    /**
     * 处理请求的数据
     */
    private Object getData(ModuleBean bean) {
        bean.getAction();

        Object result = null;

        return result;
    }

    /**
     * 返回请求的数据
     */
    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            // The cast is unchecked because V is erased, so a type mismatch surfaces as a
            // ClassCastException where the caller assigns the result, not here.
            V result = (V) getData(moduleBean);

            return result;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // Runs after the return value is computed and also after an early return, so callers
            // must not use a bean once they have passed it in.
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    /**
     * 处理调用
     */
    private <V> void doAction(ModuleBean bean, Callback<V> callback) {
        bean.getAction();

    }

    /**
     * 调用
     */
    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (!checkActionModule(moduleBean)) {
                return;
            }
            doAction(moduleBean, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

}

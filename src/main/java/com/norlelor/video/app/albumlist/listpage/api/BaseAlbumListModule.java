/*
 * Handles cross-module requests for the AlbumList module. Both entry points accept a ModuleBean
 * only when its module id equals one fixed value. An accepted bean goes to a private handler, any
 * exception is logged instead of thrown, and the bean is released in a finally block on every
 * path.
 */
package com.norlelor.video.app.albumlist.listpage.api;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IAlbumListApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseAlbumListModule extends BaseCommunication<ModuleBean> implements IAlbumListApi
{
    protected static final String TAG = "AlbumListModule";
    protected Context mContext;

    private <V> void doAction(final ModuleBean moduleBean, final Callback<V> callback) {
        moduleBean.getAction();
    }

    private Object getData(final ModuleBean moduleBean) {
        moduleBean.getAction();
        return null;
    }

    protected boolean checkActionModule(final ModuleBean moduleBean) {
        // A null bean fails this check instead of throwing, so both entry points skip their
        // handler.
        return moduleBean != null && moduleBean.getModule() == 922746880;
    }

    @Override
    public <V> V getDataFromModule(final ModuleBean moduleBean) {
        try {
            if (!this.checkActionModule(moduleBean)) {
                return null;
            }
            // The cast to V is unchecked under erasure, so a wrong type only fails where the
            // caller uses the result.
            return (V)this.getData(moduleBean);
        }
        catch (Exception ex) {
            LogUtils.e("AlbumListModule", "getDataFromModule# error=", ex);
            LogUtils.isDebug();
        }
        finally {
            // Release runs even when the bean was rejected or a handler threw, so the caller gives
            // up the bean with the call.
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(final ModuleBean moduleBean, final Callback<V> callback) {
        try {
            if (this.checkActionModule(moduleBean)) {
                this.doAction(moduleBean, callback);
            }
        }
        catch (Exception ex) {
            LogUtils.e("AlbumListModule", "sendDataToModule# error=", ex);
            LogUtils.isDebug();
        }
        finally {
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "AlbumList";
    }
}

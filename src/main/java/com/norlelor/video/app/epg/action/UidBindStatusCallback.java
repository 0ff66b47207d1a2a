/*
 * Handles the user-id binding check for a subscription and holds the context, qpid and album name
 * for the follow-up. A bound uid shows the subscribe-success toast. An unbound one starts a
 * device-id check with a DeviceBindStatusCallback wrapping this instance, which may open the
 * binding page. Exceptions are only logged.
 */
package com.norlelor.video.app.epg.action;

import android.content.Context;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.SubscribeToasts;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

final class UidBindStatusCallback implements BindWechatStatusCallback {
    /**
     * These package-visible fields are read directly by DeviceBindStatusCallback, so renaming or
     * hiding them affects that class too.
     */
    final Context context;
    final String qpid;
    final String albumName;

    UidBindStatusCallback(Context context, String qpid, String albumName) {
        this.context = context;
        this.qpid = qpid;
        this.albumName = albumName;
    }

    @Override
    public void onBind() {
        SubscribeToasts.showSubscribeSuccess(context, qpid);
        LogUtils.d("ActionRouter", "startSubscribe bind uid ");
    }

    @Override
    public void onNotBind() {
        LogUtils.d("ActionRouter", "startSubscribe not bind uid ");
        //查询deviceId是否有绑定的微信
        GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyDeviceId(new DeviceBindStatusCallback(this));
    }

    @Override
    public void onException(ApiException e) {
        LogUtils.e("ActionRouter", new Object[]{"startSubscribe checkWeChatBindStatusbyUid exception : ", e});
    }
}

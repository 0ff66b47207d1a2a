/*
 * Handles the result of a device-level binding check for a subscription, reusing the context, qpid
 * and album name held by the uid callback that created it. A bound device shows the
 * subscribe-success toast. An unbound one opens the common web page with page type 12 and a URL
 * built from the qpid, bind type 1 and album name. Exceptions are only logged.
 */
package com.norlelor.video.app.epg.action;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.SubscribeToasts;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;

import java.util.HashMap;

class DeviceBindStatusCallback implements BindWechatStatusCallback {

    /**
     * Source of the context and request data for every branch, so it must not be null.
     */
    final UidBindStatusCallback uidCallback;

    DeviceBindStatusCallback(UidBindStatusCallback callback) {
        this.uidCallback = callback;
    }

    @Override
    public void onBind() {
        SubscribeToasts.showSubscribeSuccess(uidCallback.context, uidCallback.qpid);
        LogUtils.d("ActionRouter", "startSubscribe bind deviceId ");
    }

    @Override
    public void onNotBind() {
        LogUtils.d("ActionRouter", "startSubscribe not bind deviceId ");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qpid", uidCallback.qpid);
        params.put("bindWxType", String.valueOf(1));
        params.put("albumName", uidCallback.albumName);
        // Page type 12 is passed twice, as the route extra and to the URL builder; changing one
        // without the other would make them disagree.
        ARouter.getInstance().build("/web/common")
                .withInt("currentPageType", 12)//微信绑定页
                .withString("pageUrl", WebUtils.generateCommonPageUrl(12, params))
                .navigation(uidCallback.context);
    }

    @Override
    public void onException(ApiException e) {
        LogUtils.e("ActionRouter", new Object[]{"startSubscribe checkWeChatBindStatusbyDeviceId exception : ", e});
    }
}

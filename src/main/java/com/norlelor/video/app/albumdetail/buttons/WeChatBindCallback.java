/*
 * Receives the result of the WeChat bind-status check started by WeChatBindChecker and reports
 * back to that checker's FavButton. A bound account only sends a pingback, an unbound one opens
 * the bind flow for the checked album, and an error shows the order-failed toast.
 */
package com.norlelor.video.app.albumdetail.buttons;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;

class WeChatBindCallback implements BindWechatStatusCallback {

    final WeChatBindChecker checker;
    
    WeChatBindCallback(WeChatBindChecker checker) {
        this.checker = checker;
    }
    
    @Override
    public void onBind() {
        DetailPingBackUtils.sendOrderBoundWechatPingback();
    }

    @Override
    public void onException(ApiException e) {
        LogUtils.e("FavButtonUtil", "checkWeChatBindStatusByUid error", e.getException());
        this.checker.favButton.showOrderFailed();
    }

    @Override
    public void onNotBind() {
        this.checker.favButton.openWeChatBind(this.checker.album);
    }
    
}

package com.norlelor.video.app.epg.web.subject.api;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * Answers a live page's question whether its buy button shows for an album: 1 when the album is
 * paid (VIP, single pay or coupon) and the user has no VIP rights, else 0. Billing answers unpaid,
 * so only the account's VIP state lets a paid album pass.
 */
public class AINewsPresenterImpl {
    private static final String TAG = "EPG/web/BuyVisible";

    public void requestBuyVisible(Album album, ResultCallback callback) {
        boolean paid = album != null && (album.isVipForAccount() || album.isSinglePay() || album.isCoupon());
        boolean vip = GetInterfaceTools.getIGalaAccountManager().isVip();
        int visible = paid && (!vip || album.isSinglePay()) ? 1 : 0;
        LogUtils.i(TAG, "requestBuyVisible: paid=", paid, ", vip=", vip, ", visible=", visible);
        callback.onResult(visible);
    }
}

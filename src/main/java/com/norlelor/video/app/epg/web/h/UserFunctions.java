/*
 * Adds user notifications to the web SDK user functions: VIP purchase success, logout, pushed
 * messages and changed TVOD cashier rights. Each takes a string except onBuyVipSuccess.
 */
package com.norlelor.video.app.epg.web.h;

import com.norlelor.video.webview.core.WebSDKFunContract;

public interface UserFunctions extends WebSDKFunContract.IFunUser {
    void onBuyVipSuccess();

    void onLogout(String data);

    void onPushMsg(String data);

    void onTvodCashierRightsChanged(String data);
}

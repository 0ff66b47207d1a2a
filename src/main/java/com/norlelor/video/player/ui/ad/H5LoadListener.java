/*
 * Callbacks that the ad web views and JS bridge handlers raise to the host: login and activity
 * results with user fields, native data get and put with a request type, and page states such as
 * show, error, finish and page loaded.
 */
package com.norlelor.video.player.ui.ad;

import com.norlelor.video.webview.data.BridgeParams;

public interface H5LoadListener {
           void onLoginSuccess(String cookie, String uid, String account, String userName, String vipDate, int userType, boolean isLitchi);

           String onGetNativeData(int requestType, BridgeParams params);

           void onPutNativeData(int requestType, BridgeParams params);

           void onActivityResult(String cookie, String uid, String account, String userName, String vipDate, int userType, boolean isLitchi);

           void onH5Show();

           void onError();

           void onFinish();

           void onPageFinished();
}

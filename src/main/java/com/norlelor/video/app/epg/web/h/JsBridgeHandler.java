/*
 * Adds navigation and page-launch operations to the common web SDK functions. Most of them take
 * one string payload, whose format is left to implementers. canGoBack and goBack let back handling
 * first ask whether a back step exists and then take it.
 */
package com.norlelor.video.app.epg.web.h;

import com.norlelor.video.webview.core.WebSDKFunContract;

public interface JsBridgeHandler extends WebSDKFunContract.IFunCommon {
    /**
     * Pairs with goBack. Callers check this before calling goBack.
     */
    boolean canGoBack();

    void downloadApp(String data);

    void goBack();

    void gotoActivation(String data);

    void gotoAlbumList(String data);

    void gotoCommonFullScreenWebPage(String data);

    void gotoCommonWeb(String data);

    void gotoDetailOrPlay(String data);

    void gotoFavorite();

    void gotoHistory();

    void gotoKeyboardLoginPage(String code);

    void gotoMemberPackage(String data);

    void gotoMoreDailyNews(String data);

    void gotoMyTab(String data);

    void gotoQRCodePushPlayer(String data);

    void gotoQRLoginPage(String data);

    void gotoSearch();

    void gotoSearchResult(String data);

    void gotoSubject(String data);

    void gotoVip();

    void gotoVipTab(String data);

    void startMemberRightsPage(String data);

    void startPlayForLive(String data);
}

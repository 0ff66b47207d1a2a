package com.norlelor.video.webview.data;

/**
 * Contracts of the web pages' default data.
 */
public interface WebBaseContract {

    /** The default fields a page gets about the device, the app and the user. */
    interface IWebDufaultField {
        String getABTest();
        String getApikey();
        String getAuthid();
        String getChip();
        String getCookie();
        String getCustomer();
        String getDeviceId();
        String getDomain();
        String getEngine();
        String getHwver();
        boolean getIsDolby();
        boolean getIsH265();
        boolean getIsHuawei();
        boolean getIsLitchi();
        boolean getIsPlayerMultiProcess();
        boolean getLowConfig();
        String getMac();
        int getMemory();
        String getMod();
        String getP2();
        String getPurchaseBtnTxt();
        boolean getSupportSmallWindow();
        int getTVHeight();
        int getTVWidth();
        String getUIType();
        String getUid();
        String getUserAccount();
        String getUserName();
        int getUserType();
        String getUuid();
        String getVersion();
        String getVipDate();
        long getVipTime();
        String getVipMark();
    }
}

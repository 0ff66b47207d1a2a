package com.norlelor.video.lib.share.login;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;

/**
 * Which tiny login window the player opens over a playing video: the half window (the QR login
 * beside the video) when the cloud config turns the QR login version on, else the center window.
 */
public class LoginWindowConfig {
    private static final LoginWindowConfig INSTANCE = new LoginWindowConfig();

    public static LoginWindowConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCenterLoginWindow() {
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        return dynamicResult == null || !dynamicResult.getLoginVersion();
    }
}

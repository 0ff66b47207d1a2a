package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.code;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The image-code login page: the verify image, the typed code, tips and loading, and the switch
 * to another login page.
 */
public interface ILoginCodeView {
    String getInputText();

    void setInputText(String text);

    void setVerifyImage(Bitmap bitmap);

    void showVerifyImageLoading();

    void hideVerifyImageLoading();

    void showLoading();

    void setLoadingText(String text);

    void hideLoading();

    void showTip(String tip);

    void clearTip();

    void onLoginSuccess();

    void switchFragment(Fragment fragment, Bundle args);
}

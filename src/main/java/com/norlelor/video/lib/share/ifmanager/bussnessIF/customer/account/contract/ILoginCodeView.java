package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.contract;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The picture-code page an ILoginCodePresenter drives: the typed code, the verify picture,
 * loading, toasts, and the switch to the SMS page.
 */
public interface ILoginCodeView {
    String getInputCode();

    void setInputCode(String code);

    void onCodeInput();

    void setVerifyImage(Bitmap bitmap);

    void showLoading();

    void hideLoading();

    void showToast(String message);

    Fragment createSmsFragment(Bundle args);

    void showFragment(Fragment fragment, Bundle args);
}

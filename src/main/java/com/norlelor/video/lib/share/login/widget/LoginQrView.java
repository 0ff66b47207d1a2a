package com.norlelor.video.lib.share.login.widget;

import android.graphics.Bitmap;

import com.norlelor.video.lib.share.qrlogin.controller.LoginQrViewController;

/**
 * The contract for a login QR code view that a LoginQrViewController drives: it shows phone,
 * WeChat account or mini-program codes and offers a refresh option on timeout.
 */
public interface LoginQrView {
    /**
     * Pixel width the controller should use when it generates the QR bitmap.
     */
    int getQrBitmapWidth();

    void setPhoneQrBitmap(Bitmap bitmap);

    void setWxGzhResource(String str);

    void setWxXcxBitmap(Bitmap bitmap);

    void showRefreshLayout();

    void hideRefreshLayout();

    void startScanAnimation();

    void bind(LoginQrViewController loginQrViewController);

    void unBind();
}

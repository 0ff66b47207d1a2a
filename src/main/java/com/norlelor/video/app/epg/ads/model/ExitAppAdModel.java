package com.norlelor.video.app.epg.ads.model;

import android.graphics.Bitmap;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;

/**
 * The exit dialog's ad: the common ad model plus the QR code the dialog may show beside the image.
 */
public class ExitAppAdModel extends CupidAdModel {
    private boolean showQr;
    private Bitmap qrBitmap;
    private String mQrTitle;
    private String mQrDesc;

    public boolean shouldShowQr() {
        return showQr;
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }

    public String getmQrTitle() {
        return mQrTitle;
    }

    public String getmQrDesc() {
        return mQrDesc;
    }
}

/*
 * Receives promotion dialog text, left and right images, progress, a ValueListener typed by T and
 * dismiss events, plus GiftToolbarMessage results through onResult.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.graphics.Bitmap;

public interface PromotionDialogListener2<T> extends ResultCallback<IPromotionManagerApi.GiftToolbarMessage> {
    void onDismiss2();

    void setText(String gift);

    void setValueListener(ValueListener<T> valueChecker);

    void setLeftImage(Bitmap arg0);

    void setRightImage(Bitmap arg0);

    void setProgress(int remain);
}

/*
 * Receives a gift message dialog's button text, title, left and right images, countdown and a
 * ValueListener, plus confirm events and GiftToolbarMessage results through the inherited
 * onResult.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.graphics.Bitmap;

public interface GiftDialogMessageListener extends ResultCallback<IPromotionManagerApi.GiftToolbarMessage> {
    void setButtonText(String text);

    void setTitle(String s);

    void setLeftImage(Bitmap drawable);

    void setValueListener(ValueListener valueChecker);

    void setCountdown(int countdown);

    void setRightImage(Bitmap arg0);

    void onConfirm();
}

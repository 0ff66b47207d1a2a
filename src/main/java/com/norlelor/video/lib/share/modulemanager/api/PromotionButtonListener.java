/*
 * Receives a promotion button's label, hint, background, and its disabled, focus, normal and
 * pressed images, plus focus events and GiftToolbarMessage results through the inherited onResult.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.graphics.Bitmap;

public interface PromotionButtonListener extends ResultCallback<IPromotionManagerApi.GiftToolbarMessage> {
    void setLabel(String text);

    void setHint(String text);

    void setDisabledImage(Bitmap drawable);

    void setFocusImage(Bitmap drawable);

    void setNormalImage(Bitmap drawable);

    void setPressedImage(Bitmap drawable);

    void onFocus();

    void setBackground(Bitmap drawable);
}

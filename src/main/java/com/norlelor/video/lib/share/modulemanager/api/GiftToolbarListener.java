/*
 * Receives a gift toolbar's background, gift image, hint text and visibility, click events, and
 * GiftToolbarMessage results through the inherited onResult.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.graphics.Bitmap;

public interface GiftToolbarListener extends ResultCallback<IPromotionManagerApi.GiftToolbarMessage> {
    void setBackground(Bitmap drawable);

    void setHint(String type);

    void setVisibility(int i);

    void onClick5();

    void setGiftImage(Bitmap arg0);
}

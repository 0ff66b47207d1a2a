/*
 * Receives a gift dialog's title, message and image, a dismiss event, and GiftToolbarMessage
 * results through the inherited onResult.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.graphics.Bitmap;

public interface GiftDialogListener extends ResultCallback<IPromotionManagerApi.GiftToolbarMessage> {
    void setTitle(String text);

    void setMessage(String chars);

    void setImage(Bitmap bitmap);

    void onDismiss4();
}

/*
 * Receives a promotion top bar's title, subtitle and icon, a dismiss event, and GiftToolbarMessage
 * results through the inherited onResult.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.graphics.Bitmap;

public interface PromotionTopBarListener extends ResultCallback<IPromotionManagerApi.GiftToolbarMessage> {
    void setTitle(String title);

    void setIcon(Bitmap icon);

    void setSubtitle(String title);

    void onDismiss3();
}

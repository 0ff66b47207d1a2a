/*
 * Item presenter exposing a title, subtitle, a playing flag and a tennis-VIP flag, and holding a
 * background Bitmap through a setter and getter.
 */
package com.norlelor.video.lib.share.card.contract;

import android.graphics.Bitmap;

import com.norlelor.uikit.contract.ItemContract;

public interface VipBackgroundPresenter extends ItemContract.Presenter {
    String getTitle();

    String getSubtitle();

    boolean isPlaying();

    void setBackground(Bitmap background);

    Bitmap getBackground();

    boolean isTennisVip();
}

/*
 * Declares what an item that hosts a player offers: off-light toggling, showing and hiding its
 * image, title, wave button and item view, the player layout and its params, a pingback value, and
 * task and animation teardown.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.widget.FrameLayout;

interface ItemPlayerOps {
    void disableOffLightEffect();

    void enableOffLightEffect();

    void fadeOutItemView();

    String getPingBackTD();

    FrameLayout.LayoutParams getPlayerLayoutParams();

    void hideImageView();

    void hideTitle();

    void hideWaveButton();

    void removePlayerTask();

    FrameLayout requirePlayerLayout();

    void showImageView();

    void showItemView();

    void showTitle(String str);

    void unbindAnim();
}

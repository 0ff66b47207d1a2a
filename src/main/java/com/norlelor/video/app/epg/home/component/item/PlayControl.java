package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.video.lib.share.uikit2.view.standard.wrapper.ItemDataProvider;

/**
 * Play control on a standard item's presenter; the view set here receives item player callbacks.
 */
interface PlayControl extends ItemDataProvider {
    void refreshView();

    void reset();

    void onRecycle();

    void setItemListener(ItemPlayerOps listener);

    boolean isSelectedItem();

    String getTag();

    void startPlayer();

    void resetScale();

    void stopPlayer();

    void setFocusView(ItemPlayerOps view);

    boolean canPlay();

    String getThemeName();
}

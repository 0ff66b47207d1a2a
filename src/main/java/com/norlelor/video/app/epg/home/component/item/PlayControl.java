package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.video.lib.share.uikit2.view.standard.wrapper.StandardWrapper;

/**
 * Play control on a standard wrapper; the listener set here receives item player callbacks.
 */
interface PlayControl extends StandardWrapper {
    void refreshView();

    void reset();

    void onRecycle();

    void setItemListener(ItemPlayerOps listener);

    boolean isSelectedItem();

    String getTag();
}

package com.norlelor.video.lib.share.common.widget.popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * <p>
 * <code>AnchorCallback</code> interface provides callback to record some the {@link android.widget.PopupWindow} status.
 * </p>
 */
public interface AnchorCallback extends PopupWindow.OnDismissListener, View.OnLayoutChangeListener {

    /**
     * Invoked when the pop-up is going to be showing.
     */
    public void onPopupShowing();

}

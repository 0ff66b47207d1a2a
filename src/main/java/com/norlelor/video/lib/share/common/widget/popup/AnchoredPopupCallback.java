package com.norlelor.video.lib.share.common.widget.popup;

/**
 * The callback PopupWindowHelper hands to its PopupAnchor: dismissals and anchor moves, plus the
 * popup's click; showing needs no answer from it.
 */
public interface AnchoredPopupCallback extends AnchorCallback {
    void onClick();

    @Override
    default void onPopupShowing() {
    }
}

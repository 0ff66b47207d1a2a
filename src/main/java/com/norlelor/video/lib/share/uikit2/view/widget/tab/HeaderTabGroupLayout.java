package com.norlelor.video.lib.share.uikit2.view.widget.tab;

import android.content.Context;

/**
 * The tab strip of a card header: a TabGroupLayout whose tabs stay while the header item is
 * hidden or unbound, so the same strip shows again when the item comes back.
 */
public class HeaderTabGroupLayout extends TabGroupLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public HeaderTabGroupLayout(Context context) {
        super(context);
    }

    /** Unbound: the tabs stay built; only the focus goes, as when hidden. */
    public void onUnbind() {
        onHide();
    }
}

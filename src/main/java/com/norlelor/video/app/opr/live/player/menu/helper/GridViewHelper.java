package com.norlelor.video.app.opr.live.player.menu.helper;

import android.view.View;

/**
 * Helpers for the menu's grids.
 */
public class GridViewHelper {
    public static boolean isAttachedToWindow(View gridView) {
        return gridView.getWindowToken() != null;
    }
}

/*
 * Declares a tab count and a view for each tab position, as plain public methods.
 */
package com.norlelor.video.app.player.ui.widget.tabhost;

import android.view.View;

public class TabAdapter {
    public int getCount() {
        throw null;
    }

    public View getTabView(int position) {
        throw null;
    }
}

/*
 * Declares the callback that reports whether a root view's layout has gained or lost focus.
 */
package com.norlelor.video.pugc.video.list.player;

import android.view.View;

public interface LayoutFocusListener {
    void onLayoutFocusChange(View root, boolean hasFocus);
}

/*
 * Declares the callback through which one view is told that focus has moved from an old view to a
 * new one under a root.
 */
package com.norlelor.video.pugc.video.list.player;

import android.view.View;

interface FocusMoveListener {
    void onFocusMove(View root, View oldFocus, View newFocus);
}

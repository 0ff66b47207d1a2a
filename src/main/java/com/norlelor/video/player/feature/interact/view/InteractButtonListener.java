/*
 * Callbacks for a button's clicks, focus changes and animation end.
 */
package com.norlelor.video.player.feature.interact.view;

import android.view.View;

public interface InteractButtonListener
{
    void onClick(View v);

    void onFocusChange(View v, boolean hasFocus);

    void onAnimEnd();
}

package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame layout the native media player draws its surface into (view type 100).
 */
public class OverlayView extends FrameLayout {
    public OverlayView(Context context) {
        super(context);
    }
}

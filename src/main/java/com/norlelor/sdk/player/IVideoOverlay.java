/*
 * Gives access to the video view and its frame layout, and moves the overlay under a new parent
 * for a screen mode.
 */
package com.norlelor.sdk.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IVideoOverlay
{
    public void changeParent(ViewGroup paramViewGroup, ScreenMode paramScreenMode);

    public FrameLayout getVideoFrameLayout();

    public View getVideoSurfaceView();
}

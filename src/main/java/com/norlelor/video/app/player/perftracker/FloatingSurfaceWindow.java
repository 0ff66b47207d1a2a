package com.norlelor.video.app.player.perftracker;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The floating window of the HEVC detection service: the surface the detection player renders to.
 */
public class FloatingSurfaceWindow extends FloatingWindow {
    public FloatingSurfaceWindow(Context context, SurfaceView surfaceView) {
        super(context, surfaceView);
    }
}

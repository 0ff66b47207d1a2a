/*
 * Builds a SurfaceViewEx and tags it with Integer 1, which sets it apart from TextureViewCreator's
 * views, tagged 2.
 */
package com.norlelor.video.player.player.surface;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceViewCreator implements ViewCreator {

    @Override
    public View createView(final Context context) {
        final SurfaceView surfaceView = new SurfaceViewEx(context);
        surfaceView.setTag(Integer.valueOf(1));
        return surfaceView;
    }

}

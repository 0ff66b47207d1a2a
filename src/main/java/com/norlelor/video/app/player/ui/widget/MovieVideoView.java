package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IVideoSizeable;
import com.norlelor.video.player.player.VideoSurfaceView;

/**
 * The player's video view: a frame holding the rendering view that VideoSurfaceView picks
 * (texture or surface view), filling it.
 */
public class MovieVideoView extends FrameLayout {
    private final VideoSurfaceView surfaceView;

    public MovieVideoView(Context context, boolean wantTextureSurface) {
        super(context);
        surfaceView = new VideoSurfaceView(context, wantTextureSurface);
        addView(surfaceView.getRealVideoView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getRealVideoView() {
        return surfaceView.getRealVideoView();
    }

    public IVideoSizeable getVideoSizeable() {
        return surfaceView.getVideoSizeable();
    }

    public void setIgnoreWindowChange(boolean ignore) {
        getVideoSizeable().setIgnoreWindowChange(ignore);
    }
}

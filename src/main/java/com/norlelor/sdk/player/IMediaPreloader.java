package com.norlelor.sdk.player;

import android.view.SurfaceHolder;

/**
 * Preloads a video ahead of playback, optionally onto a surface.
 */
public interface IMediaPreloader {
    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void start();

    void stop();
}

package com.norvabex.abs.inner;

import android.media.MediaPlayer;

/**
 * The MediaPlayer callbacks that HandlerPlayer hands on.
 */
public interface PlayerCallback {
    boolean onError(MediaPlayer mp, int what, int extra);

    boolean onInfo(MediaPlayer mp, int what, int extra);

    void onPrepared(MediaPlayer mp);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);
}

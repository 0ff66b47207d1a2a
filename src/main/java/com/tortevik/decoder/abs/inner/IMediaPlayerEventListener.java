package com.tortevik.decoder.abs.inner;

import android.media.MediaPlayer;

/** The system player's events that HPlayer hands on, on its own thread. */
public interface IMediaPlayerEventListener {
    void onVideoSizeChanged(MediaPlayer mp, int width, int height);

    void onPrepared(MediaPlayer mp);

    boolean onError(MediaPlayer mp, int what, int extra);

    boolean onInfo(MediaPlayer mp, int what, int extra);
}

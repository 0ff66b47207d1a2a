/*
 * Mirrors android.media.MediaPlayer's prepared, size, error and info callbacks; onError and onInfo
 * return whether the event was handled.
 */
package com.ixvedor.player.inner;

import android.media.MediaPlayer;

public interface MediaPlayerListener {

    void onPrepared(MediaPlayer mp);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);

    boolean onError(MediaPlayer mp, int what, int extra);

    boolean onInfo(MediaPlayer mp, int what, int extra);

}

/*
 * Merges seven MediaPlayer listener interfaces so that one object can be registered for every
 * event.
 */
package com.norvabex.player.mediaplayer;

import android.media.MediaPlayer;

public interface PlayerListener
        extends MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

}

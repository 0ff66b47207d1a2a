/*
 * Combines the seven MediaPlayer callback interfaces so one object can be registered for every
 * event.
 */
package app.player;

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

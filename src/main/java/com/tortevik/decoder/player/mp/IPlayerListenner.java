package com.tortevik.decoder.player.mp;

import android.media.MediaPlayer;

/** All the system player's listeners that HPlayer sets, in one type. */
public interface IPlayerListenner extends MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener {
}

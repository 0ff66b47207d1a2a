/*
 * Defines the common contract for live players, which MediaPlayerWrapper holds one instance of and
 * forwards calls to. Listener parameters reuse the android.media.MediaPlayer callback types, so
 * callers can register the same listeners for any implementation. The nested PlayStateListener,
 * PlayerExtra and PlayerType types carry the start and resume callbacks, an opaque extra-settings
 * object and an identifier for the concrete implementation.
 */
package com.norlelor.video.app.opr.live.wrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.app.opr.live.player.PlayerState;

import java.io.IOException;

public interface IBasePlayer {

    public void setPlayerListener(LivePlayer.PlayerListener callback);
    public void setLayoutParams(FrameLayout.LayoutParams layoutParams);
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);
    public void setMuteMode(int p1);
    public void setVolumeGain(int p1);
    public void setDisplay(SurfaceHolder surfaceHolder);
    public void setPlayStateListener(PlayStateListener listener);

    public int getAudioSessionId();
    public int getCurrentPosition();
    public int getDuration();
    public int getHeight();

    PlayerType getType();

    public String getVersion();
    public int getWidth();

    public void setOverlayContainer(FrameLayout overlayContainer);

    /**
     * CooperLivePlayer reads this state in start, so callers should set it before starting
     * playback.
     */
    public void setPlayerState(PlayerState playbackController);

    public boolean isPlaying();

    /**
     * May throw IOException; the shown CooperLivePlayer and DvbPlayer implementations do not.
     */
    public void setDataSource(Context context, String url) throws IOException;

    public void setMute(boolean isMute);

    public void setPlayAddress(PlayAddressModel playAddressModel);

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener);
    public void setPlayerExtra(PlayerExtra extra);
    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener);
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener);
    public void pause();
    public void prepareAsync();
    /**
     * Each implementation applies its own rule. CooperLivePlayer also requires the type it was
     * created for, and DvbPlayer accepts DVB or unicast.
     */
    public boolean supportsAddressType(PlayAddressType type);
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener sizeChangedListener);
    public void release();
    public void reset();
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener);
    public void seekTo(long position);
    public void start();
    public void stop();
    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener);

    /**
     * A marker with no methods; implementations decide whether to use the object passed to
     * setPlayerExtra.
     */
    interface PlayerExtra {}

    /**
     * CooperLivePlayer calls onStart on its play-start info code, and onResume when start follows
     * a paused state.
     */
    interface PlayStateListener {
        void onResume();
        void onStart();
    }

    /**
     * Returned by getType so callers can tell implementations apart without type checks.
     */
    enum PlayerType {
        SYSTEM_PLAYER,
        COOPER_LIVE,
        VOD_PLAYER,
        DVB_PLAYER
    }
}

/*
 * Adapts Android's MediaPlayer to the IBasePlayer interface. Each playback, query and listener
 * call is forwarded to one MediaPlayer made in the constructor, so calls must follow MediaPlayer's
 * own state order: setDataSource, setDisplay, prepareAsync, start after onPrepared, then stop,
 * reset or release. Besides the player it keeps only a PlayerState and a PlayStateListener. start
 * reports onResume or onStart to that listener at once, choosing by whether the shared state says
 * playback was paused.
 */
package com.norlelor.video.app.opr.live.wrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.app.opr.live.player.PlayerState;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

import java.io.IOException;

public class SystemPlayerImpl implements IBasePlayer {

    /**
     * The constructor is the only place a MediaPlayer is created, so once release has run this
     * object cannot play again and a new wrapper is needed.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set by the caller through setPlayerState and read only by notifyStateChanged.
     */
    private PlayerState playerState;
    private PlayStateListener stateListener;

    public SystemPlayerImpl() {
        this.mediaPlayer = null;

        mediaPlayer = new MediaPlayer();
    }

    /**
     * With no listener this does nothing. With a listener but no setPlayerState call, playerState
     * is null and the dereference throws NullPointerException.
     */
    private void notifyStateChanged() {
        if (stateListener != null) {
            if (this.playerState.isPaused()) {
                stateListener.onResume();
            } else {
                stateListener.onStart();
            }
        }
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setMuteMode(int audio) {
        mediaPlayer.setAudioSessionId(audio);
    }

    @Override
    public void setVolumeGain(int mode) {
        mediaPlayer.setAudioStreamType(mode);
    }

    @Override
    public void setDisplay(SurfaceHolder surface) {
        mediaPlayer.setDisplay(surface);
    }

    @Override
    public void setPlayStateListener(PlayStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public PlayerType getType() {
        return PlayerType.SYSTEM_PLAYER;
    }

    @Override
    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    /**
     * Ignored: events reach callers only through the MediaPlayer-style listeners and the
     * PlayStateListener.
     */
    @Override
    public void setPlayerListener(LivePlayer.PlayerListener listener) {

    }

    @Override
    public int getWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void setDataSource(Context context, String path) throws IOException {
        // Uri.parse does not check the string, so a bad path only shows up as an exception from
        // MediaPlayer.setDataSource. The call is valid only in the idle state, so reset first when
        // switching sources.
        mediaPlayer.setDataSource(context, Uri.parse(path));
    }

    @Override
    public void setMute(boolean a_bMuted) {
        mediaPlayer.setScreenOnWhilePlaying(a_bMuted);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() {
        // Returns at once. The player is ready for start only when the listener given to
        // setOnPreparedListener fires.
        mediaPlayer.prepareAsync();
    }

    @Override
    public boolean supportsAddressType(PlayAddressType addressType) {
        // Unicast is always accepted, and multicast only when isSccnDvbType() is true. For
        // example, TYPE_MULTICAST gives true on that device type and false otherwise; every other
        // type gives false.
        return GroupAccountUtils.isSccnDvbType() ?
                (PlayAddressType.TYPE_UNICAST == addressType || PlayAddressType.TYPE_MULTICAST == addressType) :
                PlayAddressType.TYPE_UNICAST == addressType;
    }

    /**
     * This and the address and extra setters below are no-ops; this player gets its picture only
     * through setDisplay.
     */
    @Override
    public void setOverlayContainer(FrameLayout parentLayout) {
    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setPlayAddress(PlayAddressModel aliveUrl) {
    }

    @Override
    public void setPlayerExtra(PlayerExtra playerExtra) {
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void seekTo(long position) {
        // MediaPlayer takes milliseconds as an int, so the long is narrowed, and positions above
        // Integer.MAX_VALUE (about 24.8 days) wrap.
        mediaPlayer.seekTo((int) position);
    }

    @Override
    public void start() {
        mediaPlayer.start();
        // Notified as soon as start returns, without waiting for a first frame.
        notifyStateChanged();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public String getVersion() {
        return "system";
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener);
    }

}

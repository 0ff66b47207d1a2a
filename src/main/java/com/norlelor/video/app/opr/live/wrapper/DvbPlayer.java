/*
 * Implements IBasePlayer with no playback engine behind it. The listener setters, transport
 * controls and display setters do nothing. The numeric getters return 0, isPlaying returns false,
 * getType returns DVB_PLAYER and getVersion returns "dvb". MediaPlayerWrapper reaches this class's
 * two extra methods, setDvbDataSource and setDvbMuted, through type checks. It also calls
 * setDvbMuted instead of stop when stopping playback.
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

public class DvbPlayer implements IBasePlayer {

    @Override
    public void setPlayerListener(LivePlayer.PlayerListener callback) {

    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {

    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {

    }

    @Override
    public void setMuteMode(int mute) {

    }

    @Override
    public void setVolumeGain(int volumeGain) {

    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setPlayStateListener(PlayStateListener listener) {

    }

    /**
     * Like the other numeric getters, returns a constant 0 whatever has been set.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public PlayerType getType() {
        return PlayerType.DVB_PLAYER;
    }

    @Override
    public String getVersion() {
        return "dvb";
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public void setOverlayContainer(FrameLayout overlayContainer) {

    }

    @Override
    public void setPlayerState(PlayerState playbackController) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setDataSource(Context context, String url) {

    }

    @Override
    public void setMute(boolean isMute) {

    }

    @Override
    public void setPlayAddress(PlayAddressModel playAddressModel) {

    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {

    }

    @Override
    public void setPlayerExtra(PlayerExtra extra) {

    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {

    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void prepareAsync() {

    }

    /**
     * Unlike CooperLivePlayer, this ignores how the instance was created. It accepts DVB and
     * unicast addresses and rejects multicast.
     */
    @Override
    public boolean supportsAddressType(PlayAddressType type) {
        return PlayAddressType.TYPE_DVB == type
                || PlayAddressType.TYPE_UNICAST == type;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener sizeChangedListener) {

    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {

    }

    @Override
    public void seekTo(long position) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {

    }

    /**
     * Called only through MediaPlayerWrapper.setDvbDataSource, which routes here when the wrapped
     * player is this type; it currently does nothing.
     */
    public void setDvbDataSource(String url, boolean clicked) {

    }

    /**
     * Reached through MediaPlayerWrapper.stopPlayback with the requested mute flag; it currently
     * does nothing.
     */
    public void setDvbMuted(boolean mute) {

    }
}

/*
 * Fronts one IBasePlayer, picked by LiveComponentFactory from the address type at construction and
 * never replaced. Most methods forward one-to-one to it. Four methods branch on the concrete
 * class. stopPlayback mutes a DvbPlayer instead of stopping it, and setDvbDataSource acts only on
 * a DvbPlayer. setDataSource uses CooperLivePlayer's uncached path, and setDisplayOverlay acts
 * only on VodPlayerImpl. The logging getters query the player twice, once for the log and once for
 * the return value.
 */
package com.norlelor.video.app.opr.live.wrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.LiveComponentFactory;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.app.opr.live.player.PlayerState;
import com.norlelor.video.app.opr.log.LiveLog;

import java.io.IOException;

public class MediaPlayerWrapper {

    private String logTag = "/Live/MediaPlayerWrapper";
    private IBasePlayer player;

    public MediaPlayerWrapper(Context context, PlayAddressType addressType) {

        // The hex identity hash gives each wrapper its own tag suffix, for example
        // "/Live/MediaPlayerWrapper@1a2b3c".
        logTag += "@"
                + Integer.toHexString(hashCode());
        player = LiveComponentFactory.createPlayer(context, addressType);

    }


    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {

        player.setOnErrorListener(errorListener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {

        player.setOnInfoListener(infoListener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {

        player.setOnPreparedListener(preparedListener);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {

        player.setOnSeekCompleteListener(seekCompleteListener);
    }

    public void setPlayStateListener(IBasePlayer.PlayStateListener listener) {

        player.setPlayStateListener(listener);
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener sizeChangedListener) {

        player.setOnVideoSizeChangedListener(sizeChangedListener);
    }

    public void setPlayerListener(LivePlayer.PlayerListener callback) {

        player.setPlayerListener(callback);
    }

    public void setPlayerState(PlayerState playbackController) {

        player.setPlayerState(playbackController);
    }

    public void setMute(boolean isMute) {

        player.setMute(isMute);
    }

    public void start() {

        player.start();
    }

    public void stop() {

        player.stop();
    }


    /**
     * For a DvbPlayer the flag is passed to setDvbMuted and nothing is stopped. Every other player
     * is stopped and the flag is ignored.
     */
    public void stopPlayback(boolean mute) {

        if (player instanceof DvbPlayer) {
            ((DvbPlayer) player).setDvbMuted(mute);
        } else {
            player.stop();
        }
    }

    public int getAudioSessionId() {

        return player.getAudioSessionId();
    }


    /**
     * The logged value and the returned value come from separate calls, so they can differ if
     * playback advances in between.
     */
    public int getCurrentPosition() {

        LiveLog.logMediaPlayerDebug("getCurrentPosition=", player.getCurrentPosition());

        return player.getCurrentPosition();
    }


    public int getDuration() {

        LiveLog.logMediaPlayerDebug("getDuration=", player.getDuration());

        return player.getDuration();
    }


    public int getHeight() {

        LiveLog.logMediaPlayerInfo("getHeight=", player.getHeight());

        return player.getHeight();
    }

    public IBasePlayer.PlayerType getType() {
        return player.getType();
    }

    public String getVersion() {

        return player.getVersion();
    }


    public int getWidth() {

        LiveLog.logMediaPlayerInfo("getWidth=", player.getWidth());

        return player.getWidth();
    }


    public boolean isPlaying() {

        LiveLog.logMediaPlayerDebug("isPlaying=", player.isPlaying());

        return player.isPlaying();
    }


    public boolean supportsAddressType(PlayAddressType addressType) {

        return player.supportsAddressType(addressType);
    }


    public void pause() {
        player.pause();
    }

    public void prepareAsync() {
        player.prepareAsync();
    }


    /**
     * Does nothing unless the wrapped player is a DvbPlayer.
     */
    public void setDvbDataSource(String url, boolean clicked) {

        if (player instanceof DvbPlayer) {
            ((DvbPlayer) player).setDvbDataSource(url, clicked);
        }
    }

    public void release() {
        player.release();
    }

    public void reset() {
        player.reset();
    }


    public void seekTo(long position) {

        player.seekTo(position);
    }


    public void setMuteMode(int mute) {
        player.setMuteMode(mute);
    }


    public void setVolumeGain(int volumeGain) {
        player.setVolumeGain(volumeGain);
    }

    /**
     * A CooperLivePlayer receives only the URL and the clicked flag, with context ignored. Other
     * players get the standard two-argument call, which is the only path that can throw
     * IOException.
     */
    public void setDataSource(Context context, String url,
                  boolean clicked) throws IOException {
        if (player instanceof CooperLivePlayer) {
            ((CooperLivePlayer) player).setDataSourceWithoutCache(url, clicked);
        } else {
            player.setDataSource(context, url);
        }
    }

    public void setPlayAddress(PlayAddressModel playAddressModel) {

        player.setPlayAddress(playAddressModel);
    }


    public void setDisplay(SurfaceHolder surfaceHolder) {

        player.setDisplay(surfaceHolder);
    }

    /**
     * Silently ignored unless the wrapped player is a VodPlayerImpl.
     */
    public void setDisplayOverlay(IVideoOverlay videoOverlay) {
        if (player instanceof VodPlayerImpl) {
            ((VodPlayerImpl) player).setDisplayOverlay(videoOverlay);
        }
    }

    public void setOverlayContainer(FrameLayout overlayContainer) {

        player.setOverlayContainer(overlayContainer);
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {

        player.setLayoutParams(layoutParams);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener) {

        player.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {

        player.setOnCompletionListener(completionListener);
    }

    public void setPlayerExtra(IBasePlayer.PlayerExtra extra) {
        player.setPlayerExtra(extra);
    }


}

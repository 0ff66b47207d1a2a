/*
 * Declares a player contract covering lifecycle calls (reset, open, prepare, stop, release,
 * destroy), surface and data-source setup, playback control such as seeking, bitrate and speed,
 * status and option queries, and stream switching described by PlayerState and TrackSwitch.
 */
package com.norvabex.hcdntv;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.hcdntv.ad.ADInfo;
import com.norvabex.player.mcto.MctoPlayerError;

public interface HcdnPlayer {
    public void reset();

    public boolean open(final String stream);

    public boolean prepare(final String vid);

    public boolean setOption(int category, String key);

    public boolean setSurface(Surface surface);
    
    public boolean setSurfaceHolder(SurfaceHolder surfaceHolder);

    public boolean setDataSource(final String stream);

    public void selectBitrate(int bitrateId);
    
    public void setPlaybackSpeed(float speed);

    public boolean seekTo(int position);

    public void destroy();

    public void stop();
    
    public void release();

    public void notifyStatus(boolean isAd, int position);
    
    public boolean isReady();
    
    public boolean isBuffering();

    public boolean setMute(boolean isMute);

    public int getDuration();

    public int getCurrentPosition();

    public int getVideoHeight();

    public boolean isPlaying();

    public int getState();

    public MctoPlayerError getError();

    public int getBufferLength();

    public String getOption(int category, String key);

    public ADInfo getAdInfo();

    /**
     * getCurrentInfo and getNextInfo return the same PlayerState type that switchStream accepts.
     */
    public PlayerState getCurrentInfo();
    
    public PlayerState getNextInfo();
    
    /**
     * The returned TrackSwitch pairs the source and target StreamState of a switch.
     */
    public TrackSwitch getTrackSwitch();
    
    public boolean switchStream(PlayerState playerInfo, int switchType);
}

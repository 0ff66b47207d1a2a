/*
 * Adapts the base HLS model to a single SysModel wrapper around the platform MediaPlayer. The
 * wrapper is created lazily on the first feed, which hands it the address straight away. Every
 * query or control call is forwarded to it, and returns 0 or does nothing while no wrapper exists.
 * destroy releases the wrapper and unregisters the listener.
 */
package com.tortevik.hls.sysModel;

import android.view.SurfaceHolder;

import com.tortevik.hls.base.HLSModelBase;
import com.tortevik.hls.base.IHLSListener;

public class HLSModelSys extends HLSModelBase {

    private SysModel mediaPlayerModel = null;

    /**
     * Task id given to the SysModel when it is created; seekTo overwrites it with the id of the
     * latest seek.
     */
    private int tasId;

    /**
     * Kept so that a SysModel created by a later feed starts with a surface that was set before it
     * existed.
     */
    private SurfaceHolder surfaceHolder;

    public HLSModelSys(IHLSListener listener, int taskId) {
        super(listener);
        this.tasId = taskId;
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        if (mediaPlayerModel != null) {
            mediaPlayerModel.releaseMediaPlayer();
            mediaPlayerModel = null;
        }
        super.unresigisterListener();
    }

    @Override
    public void feed(String hlsUrl, boolean isLive, boolean isDebugMode) {
        // Only the first feed creates the wrapper; later feeds call feedM3u8 again on the same
        // player.
        if (mediaPlayerModel == null) {
            mediaPlayerModel = new SysModel(surfaceHolder, listener, tasId);
        }
        mediaPlayerModel.feedM3u8(hlsUrl);
    }

    @Override
    public int getBufferTime() {
        int ret = 0;
        if (mediaPlayerModel != null) {
            ret = mediaPlayerModel.getBufferTime();
        }
        return ret;
    }

    @Override
    public int getDuration() {
        int ret = 0;
        if (mediaPlayerModel != null) {
            ret = mediaPlayerModel.getVideoDuration();
        }
        return ret;
    }

    @Override
    public int getPlayTime() {
        int ret = 0;
        if (mediaPlayerModel != null) {
            ret = mediaPlayerModel.getPlayingTime();
        }
        return ret;
    }

    @Override
    public void pause() {
        if (mediaPlayerModel != null) {
            mediaPlayerModel.pauseMediaPlayer();
        }
    }

    @Override
    public void reset(boolean isLive, int taskId) {
        if (mediaPlayerModel != null) {
            // Stop runs before reset and also stores taskId in the wrapper, so later player events
            // carry that id.
            mediaPlayerModel.stopMediaPlayer(taskId);
            mediaPlayerModel.resetMediaPlayer();
        }
    }

    @Override
    public void seekTo(long seekTime, int taskId) {
        if (mediaPlayerModel != null) {
            tasId = taskId;
            // The narrowing cast keeps only the low 32 bits, so seek times above Integer.MAX_VALUE
            // milliseconds do not arrive unchanged.
            mediaPlayerModel.seekMediaPlayer((int) seekTime,taskId);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (mediaPlayerModel != null) {
            mediaPlayerModel.setDisplay(surfaceHolder);
        }
    }
}

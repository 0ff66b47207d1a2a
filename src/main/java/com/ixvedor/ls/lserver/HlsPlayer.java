/*
 * Adapts the generic BaseDecoder interface to a CacheController built with the same play mode, so
 * each decoder query is answered from slice and proxy state.
 */
package com.ixvedor.ls.lserver;

import app.media.sample.MediaInfo;
import com.ixvedor.player.inner.BaseDecoder;
import com.ixvedor.player.inner.DecoderListener;
import com.ixvedor.player.inner.SourceType2;

/**
 * Maps decoder calls onto CacheController. start() ends the stream and starts the repeat task,
 * release() releases the controller, stop() resets the slices, and getPosition() returns the
 * downloaded bytes.
 */
public final class HlsPlayer extends BaseDecoder {
    private final CacheController controller;

    public HlsPlayer(DecoderListener listener, SourceType2 playMode) {
        super(listener, playMode);
        // The controller starts its local proxy during construction, and both proxy-start failures
        // and later concatenation failures surface here as listener.onError.
        this.controller = new CacheController(new CacheController.ErrorListener() {
            @Override
            public void notifyError() {
                HlsPlayer.this.listener.onError();
            }
        }, playMode);
    }

    @Override
    public void configure(MediaInfo creator) {
        this.controller.handleSlice(creator);
    }

    @Override
    public boolean canSeek(int type) {
        return this.controller.hasCached();
    }

    @Override
    public Object getFrame() {
        // Each call returns a new local playlist URL, since the query carries the current time.
        return this.controller.getProxyUrl();
    }

    @Override
    public boolean supportsFormat(int type) {
        return this.controller.isProxyReady(type);
    }

    @Override
    public boolean isPrepared() {
        return this.controller.shouldStartCache();
    }

    @Override
    public boolean isRunning() {
        // Maps to the cached-slice threshold, which drops from six to three once the repeat task
        // has been started.
        return this.controller.hasCache();
    }

    @Override
    public int getBufferedCount() {
        // Zero until the repeat task has been started.
        return this.controller.getSliceDuration();
    }

    @Override
    public void release() {
        this.controller.release();
    }

    @Override
    public void start() {
        this.controller.streamEnd();
    }

    @Override
    public void stop() {
        this.controller.stopSlices();
    }

    @Override
    public long getPosition() {
        return this.controller.getDownloadedBytes();
    }
}

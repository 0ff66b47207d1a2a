package com.ixvedor.player.inner;

import app.media.sample.MediaInfo;

/**
 * The decoder that the data thread pushes remuxed samples to. This base has no server behind it:
 * it takes every sample and drops it, reports nothing buffered and is never ready; HlsPlayer
 * serves them.
 */
public class BaseDecoder {

    /**
     * Set once in the constructor and only read afterwards.
     */
    private SourceType2 sourceType = null;

    protected final DecoderListener listener;

    public BaseDecoder(DecoderListener listener, SourceType2 sourceType) {
        this.listener = listener;
        this.sourceType = sourceType;
    }


    public void configure(MediaInfo mediaInfo) {
    }

    public void release() {
    }

    public void start() {
    }

    public void stop() {
    }

    public long getPosition() {
        return 0;
    }

    public int getBufferedCount() {
        return 0;
    }

    public boolean isRunning() {
        return false;
    }

    public boolean isPrepared() {
        return false;
    }

    public boolean supportsFormat(int format) {
        return false;
    }

    public Object getFrame() {
        return null;
    }

    public SourceType2 getSourceType() {
        return sourceType;
    }

    public boolean canSeek(int posMs) {
        return true;
    }
}

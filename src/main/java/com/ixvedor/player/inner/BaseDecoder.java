/*
 * Base decoder holding two values fixed at construction: the DecoderListener, exposed to
 * subclasses as a protected final field, and the SourceType2 that getSourceType returns.
 */
package com.ixvedor.player.inner;

import app.media.sample.MediaInfo;

public class BaseDecoder {

    private SourceType2 sourceType = null;

    protected final DecoderListener listener;

    public BaseDecoder(DecoderListener listener, SourceType2 sourceType) {
        this.listener = listener;
        this.sourceType = sourceType;
    }


    public void configure(MediaInfo mediaInfo) {
        throw null;
    }

    public void release() {
        throw null;
    }

    public void start() {
        throw null;
    }

    public void stop() {
        throw null;
    }

    public long getPosition() {
        throw null;
    }

    public int getBufferedCount() {
        throw null;
    }

    public boolean isRunning() {
        throw null;
    }

    public boolean isPrepared() {
        throw null;
    }

    public boolean supportsFormat(int format) {
        throw null;
    }

    public Object getFrame() {
        throw null;
    }

    public SourceType2 getSourceType() {
        return sourceType;
    }

    public boolean canSeek(int posMs) {
        throw null;
    }
}
